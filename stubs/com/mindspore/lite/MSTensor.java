/*
 * Stand-in for the MindSpore Lite runtime's MSTensor (the runtime is not served by any registry):
 * a tensor's values in native byte order; see com.mindspore.lite.Model for the model format.
 */
package com.mindspore.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MSTensor {
    private static final int[] SIZES = {4, 4, 1, 8};

    private final int type;

    private final ByteBuffer data;

    MSTensor(Model.Spec spec) {
        type = spec.type;
        int count = 1;
        for (int dim : spec.dims) {
            count *= dim;
        }
        data = ByteBuffer.allocate(count * SIZES[type - 1]).order(ByteOrder.nativeOrder());
    }

    /** The size of the data in bytes. */
    public long size() {
        return data.capacity();
    }

    int count() {
        return data.capacity() / SIZES[type - 1];
    }

    /** Copies the bytes when there are exactly size() of them. */
    public boolean setData(byte[] bytes) {
        if (bytes == null || bytes.length != size()) {
            return false;
        }
        data.clear();
        data.put(bytes);
        return true;
    }

    /** Copies the whole buffer, from index 0 to its capacity, when that is size() bytes. */
    public boolean setData(ByteBuffer buffer) {
        if (buffer == null || buffer.capacity() != size()) {
            return false;
        }
        ByteBuffer source = buffer.duplicate();
        source.clear();
        data.clear();
        data.put(source);
        return true;
    }

    double get(int i) {
        switch (type) {
            case 1:
                return data.getFloat(i * 4);
            case 2:
                return data.getInt(i * 4);
            case 3:
                return data.get(i);
            default:
                return data.getLong(i * 8);
        }
    }

    void set(int i, double value) {
        switch (type) {
            case 1:
                data.putFloat(i * 4, (float) value);
                break;
            case 2:
                data.putInt(i * 4, (int) value);
                break;
            case 3:
                data.put(i, (byte) value);
                break;
            default:
                data.putLong(i * 8, (long) value);
        }
    }

    public float[] getFloatData() {
        float[] values = new float[type == 1 ? count() : 0];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) get(i);
        }
        return values;
    }

    public int[] getIntData() {
        int[] values = new int[type == 2 ? count() : 0];
        for (int i = 0; i < values.length; i++) {
            values[i] = (int) get(i);
        }
        return values;
    }

    public byte[] getByteData() {
        byte[] values = new byte[type == 3 ? count() : 0];
        for (int i = 0; i < values.length; i++) {
            values[i] = (byte) get(i);
        }
        return values;
    }

    public long[] getLongData() {
        long[] values = new long[type == 4 ? count() : 0];
        for (int i = 0; i < values.length; i++) {
            values[i] = (long) get(i);
        }
        return values;
    }
}
