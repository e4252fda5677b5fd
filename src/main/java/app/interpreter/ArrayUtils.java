package app.interpreter;

import com.huawei.hms.mlsdk.common.MLException;
import app.cylevio.SafeLog;
import interpreter.ExceptionFactory;

import java.lang.reflect.Array;

/**
 * Copies between nested and flat arrays by reflection, in row-major order, boxing every element.
 */
public class ArrayUtils {
    /**
     * read data to target with recursion
     *
     * @param src       the src data which will be read
     * @param dst       the dst data which will be written
     * @param readLength the count of data which will be read
     * @throws MLException            if the count of elements read differs from readLength
     */
    public static void readToArray(Object dst, Object src, int readLength) throws MLException {
        // If either side is not an array, the method returns silently with no copy and no count
        // check.
        boolean isSrcArray = src.getClass().isArray();
        boolean isDstArray = dst.getClass().isArray();
        if (!(isSrcArray && isDstArray)) {
            return;
        }

        long startTime = System.currentTimeMillis();
        IndexCounter indexCounter = new IndexCounter(0);
        readRecursive(dst, src, indexCounter);
        // next() returns the value before incrementing, so here it equals the number of elements
        // copied. Example: a 2x3 source gives 6.
        int count = indexCounter.next();
        SafeLog.info("MLCustModel_SDK_ArrayUtils","read count is " + count);
        // The count is checked only after copying, so dst may already be written when this throws.
        // A dst that is too short throws ArrayIndexOutOfBoundsException earlier.
        if (!(readLength == count)) {
            throw ExceptionFactory.createException("MLCustModel_SDK_ArrayUtils","readToArray dataLength and total should not be same","readToArray dataLength and total should not be same", 5);
        }
        SafeLog.info("MLCustModel_SDK_ArrayUtils","readToArray spend: " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Walks src depth-first. Null elements are logged and skipped without advancing the index, so
     * later values shift down.
     */
    private static void readRecursive(Object dst, Object src, IndexCounter index) {
        int length = Array.getLength(src);
        for (int i = 0; i < length; i++) {
            Object element = Array.get(src, i);
            if (element != null) {
                if (element.getClass().isArray()) {
                    readRecursive(dst, element, index);
                } else {
                    Array.set(dst, index.next(), element);
                }
            } else {
                SafeLog.error("MLCustModel_SDK_ArrayUtils","got exception");
            }
        }
    }

    /**
     * write data to output with recursion
     *
     * @param dst       the dst data which will be written
     * @param src       the src data which will be read
     * @param dataLength the count of data which will be written
     * @throws MLException            if the count of elements written differs from dataLength
     */
    public static void writeToArray(Object dst, Object src, int dataLength) throws MLException {
        boolean isSrcArray = src.getClass().isArray();
        boolean isDstArray = dst.getClass().isArray();
        if (!(isSrcArray && isDstArray)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        IndexCounter indexCounter = new IndexCounter(0);
        writeRecursive(dst, src, indexCounter);
        int count = indexCounter.next();
        SafeLog.info("MLCustModel_SDK_ArrayUtils","write count is " + count);
        if (!(dataLength == count)) {
            throw ExceptionFactory.createException("MLCustModel_SDK_ArrayUtils","writeToArray dataLength and total should not be same","writeToArray dataLength and total should not be same", 5);
        }
        SafeLog.info("MLCustModel_SDK_ArrayUtils","writeToArray spend: " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Walks dst's shape, not src's, so dst must be fully pre-allocated. Null sub-arrays are logged
     * and skipped, leaving their slots unwritten. A src shorter than dst's leaf count makes
     * Array.get throw.
     */
    private static void writeRecursive(Object dst, Object src, IndexCounter index) {
        int length = Array.getLength(dst);
        for (int i = 0; i < length; i++) {
            Object element = Array.get(dst, i);
            if (element != null) {
                if (element.getClass().isArray()) {
                    writeRecursive(element, src, index);
                } else {
                    // Array.set throws IllegalArgumentException when the boxed value cannot be
                    // widened to dst's component type.
                    Array.set(dst, i, Array.get(src, index.next()));
                }
            } else {
                SafeLog.error("MLCustModel_SDK_ArrayUtils","got exception");
            }
        }
    }

    private static class IndexCounter {
        int count;

        IndexCounter(int begin) {
            count = begin;
        }

        public int next() {
            return count++;
        }
    }
}
