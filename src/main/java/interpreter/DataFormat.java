package interpreter;

/**
 * The format of one model input or output: its data type (1 float, 2 int, 3 byte, 4 long) and its
 * dimensions.
 */
public class DataFormat {
    private final int dataType;

    private final int[] dims;

    public DataFormat(int dataType, int[] dims) {
        this.dataType = dataType;
        this.dims = dims;
    }

    public int getDataType() {
        return dataType;
    }

    public int[] getDims() {
        return dims;
    }

    /**
     * The bytes of data of this format: the element count times 4 for float and int, 1 for byte
     * and 8 for long.
     */
    public int getByteSize() {
        int count = 1;
        for (int dim : dims) {
            count *= dim;
        }
        return count * (dataType == 3 ? 1 : dataType == 4 ? 8 : 4);
    }
}
