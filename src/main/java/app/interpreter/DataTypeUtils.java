package app.interpreter;

import com.huawei.hms.mlsdk.common.MLException;

import interpreter.ExceptionFactory;

/**
 * The data type codes of model inputs and outputs, and the code of an array's element type.
 */
public class DataTypeUtils {

    public static final int FLOAT = 1;

    public static final int INT = 2;

    public static final int BYTE = 3;

    public static final int LONG = 4;

    private static final String UTILS_TAG = "MLCustModel_SDK_ArrayUtils";

    /**
     * Obtain the multidimensional array data type.
     *
     * @param input multidimensional array
     * @return <pre>{@link #FLOAT} if data type is float
     * {@link #INT} if data type is int.
     * {@link #BYTE} if data type is byte.
     * {@link #LONG} if data type is long.</pre>
     * @throws MLException if the data type of input not supported.
     */
    public static int getDataType(Object input) throws MLException {
        if (null == input) {
            throw ExceptionFactory.createInvalidArgumentException(UTILS_TAG, "getDataType input should not be null", "getDataType input should not be null");
        }
        if (!input.getClass().isArray()) {
            throw ExceptionFactory.createInvalidArgumentException(UTILS_TAG, "getDataType input type should be array", "getDataType input type should be array");
        }
        // Strips every array level to reach the element type. Example: float[][][] gives float.
        Class clz = input.getClass();
        while (clz != null && clz.isArray()) {
            clz = clz.getComponentType();
        }
        if (clz == null) {
            throw ExceptionFactory.createException(UTILS_TAG, "Not support DataType", "Not supported data type", 3);
        } else if (float.class.equals(clz)) {
            return FLOAT;
        } else if (int.class.equals(clz)) {
            return INT;
        } else if (byte.class.equals(clz)) {
            return BYTE;
        } else if (long.class.equals(clz)) {
            return LONG;
        } else {
            // Boxed element types such as Float[] end up here, because only primitive float, int,
            // byte and long are accepted.
            String clzName = clz.getCanonicalName();
            String message = "Not supported primitive type";
            if (clzName != null && !clzName.isEmpty()) {
                message = "not support primitive type :" + clzName;
            }
            throw ExceptionFactory.createException(UTILS_TAG, message, message, 3);
        }
    }

    /**
     * Compare two objects for equality, with null protection.
     *
     * @param first  an object (may be null)
     * @param second another object (may be null)
     * @return true if the first is equals to second, false otherwise
     */
    public static boolean safeEquals(final Object first, final Object second) {
        if (first == second) {
            return true;
        }
        return (first != null) && first.equals(second);
    }
}
