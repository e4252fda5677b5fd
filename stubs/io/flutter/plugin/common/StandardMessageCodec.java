/*
 * Stand-in for Flutter's StandardMessageCodec (Flutter's Android classes are not served by any
 * registry). Each value is a type byte and its data, little-endian: 0 null, 1 true, 2 false,
 * 3 int, 4 long, 6 double (aligned to 8 bytes), 7 UTF-8 string, 8 byte array, 12 list, 13 map.
 * Sizes take one byte below 254, else 254 and two bytes, else 255 and four bytes. Subclasses add
 * their own types through writeValue and readValueOfType.
 */
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec {
    /**
     * Here a null message is encoded as a single type-0 byte, whereas Flutter's codec returns null
     * for it.
     */
    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        return buffer;
    }

    /**
     * Here a null buffer fails at its first use and bytes left after the value are ignored;
     * Flutter's codec returns null for null and rejects leftover bytes as corrupted.
     */
    public Object decodeMessage(ByteBuffer message) {
        message.order(ByteOrder.LITTLE_ENDIAN);
        message.rewind();
        return readValueOfType(message.get(), message);
    }

    private static void writeBytes(ByteArrayOutputStream stream, ByteBuffer value) {
        stream.write(value.array(), 0, value.position());
    }

    private static ByteBuffer little(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void writeSize(ByteArrayOutputStream stream, int size) {
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            writeBytes(stream, little(2).putChar((char) size));
        } else {
            stream.write(255);
            writeBytes(stream, little(4).putInt(size));
        }
    }

    private static int readSize(ByteBuffer buffer) {
        int size = buffer.get() & 0xff;
        return size < 254 ? size : size == 254 ? buffer.getChar() : buffer.getInt();
    }

    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(0);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(3);
            writeBytes(stream, little(4).putInt(((Number) value).intValue()));
        } else if (value instanceof Long) {
            stream.write(4);
            writeBytes(stream, little(8).putLong((Long) value));
        } else if (value instanceof Double || value instanceof Float) {
            stream.write(6);
            while (stream.size() % 8 != 0) {
                stream.write(0);
            }
            writeBytes(stream, little(8).putDouble(((Number) value).doubleValue()));
        } else if (value instanceof String || value instanceof byte[]) {
            byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
            stream.write(value instanceof String ? 7 : 8);
            writeSize(stream, bytes.length);
            stream.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            stream.write(12);
            writeSize(stream, ((List<?>) value).size());
            for (Object element : (List<?>) value) {
                writeValue(stream, element);
            }
        } else if (value instanceof Map) {
            stream.write(13);
            writeSize(stream, ((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            // int[], long[], double[] and BigInteger values fail here, unlike Flutter's codec,
            // which encodes them as typed arrays and big integers.
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6:
                buffer.position((buffer.position() + 7) & ~7);
                return buffer.getDouble();
            case 7:
            case 8: {
                byte[] bytes = new byte[readSize(buffer)];
                buffer.get(bytes);
                return type == 7 ? new String(bytes, StandardCharsets.UTF_8) : bytes;
            }
            case 12: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValueOfType(buffer.get(), buffer));
                }
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValueOfType(buffer.get(), buffer), readValueOfType(buffer.get(), buffer));
                }
                return map;
            }
            // Type bytes 5, 9, 10 and 11, which Flutter's codec reads as a big integer and typed
            // arrays, are rejected here.
            default:
                throw new IllegalArgumentException("Message corrupted, type " + type);
        }
    }
}
