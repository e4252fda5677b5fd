/*
 * Extends Flutter's StandardMessageCodec with three extra type tags, for SelectionRequest,
 * SelectionSettings and SelectionHandle. writeValue emits a tag and then each field through a
 * recursive writeValue call. readValueOfType mirrors it, reading one tag byte and then one value
 * per field in the same order. Handles are sent as hash codes and resolved through a per-codec map
 * that writing fills and release empties. A handle can therefore be read back only by the codec
 * instance that wrote or retained it.
 */
package settings.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.StandardMessageCodec;

import selection.SelectionHandle;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageCodec extends StandardMessageCodec {
    // Handles are written as their hash code and looked up again here when read back.
    private final Map<Integer, SelectionHandle> instances = new HashMap<>();

    public MessageCodec() {
    }

    /**
     * Each tag is written before its value and matched in readValueOfType's switch, so changing
     * one changes the wire format for both directions.
     */
    private static final byte SELECTION_REQUEST = -127;
    private static final byte SELECTION_SETTINGS = -126;
    private static final byte SELECTION_INSTANCE = -125;

    @Nullable
    private List<String> toStringList(@Nullable Object value) {
        if (value == null) {
            return null;
        } else {
            List<String> list = new ArrayList();
            if (value instanceof List) {
                Iterator iterator = ((List)value).iterator();

                while(iterator.hasNext()) {
                    Object o = iterator.next();
                    if (o instanceof String) {
                        list.add((String)o);
                    }
                }
            }

            return list;
        }
    }


    @Override
    protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
        switch (type) {
            case SELECTION_REQUEST: {
                // Each nested read first consumes its own tag byte through buffer.get(). A null
                // written by the other side comes back as null, and casting null to Boolean
                // succeeds.
                Boolean enabled = (Boolean)this.readValueOfType(buffer.get(), buffer);
                SelectionSettings selection = (SelectionSettings)this.readValueOfType(buffer.get(), buffer);
                return new SelectionRequest(enabled, selection);
            }
            case SELECTION_SETTINGS: {
                Integer count = (Integer)this.readValueOfType(buffer.get(), buffer);
                // Passing the tags through toStringList drops elements of the wrong type instead
                // of failing on a cast.
                List<String> tags = this.toStringList(this.readValueOfType(buffer.get(), buffer));
                return new SelectionSettings(count, tags);
            }
            case SELECTION_INSTANCE: {
                Integer instanceId = (Integer)this.readValueOfType(buffer.get(), buffer);
                // An id that was never retained, or was already released, yields null rather than
                // an exception.
                return this.instances.get(instanceId);
            }
            default:
                return super.readValueOfType(type, buffer);
        }
    }

    @Override
    protected void writeValue(@NonNull ByteArrayOutputStream stream, @NonNull Object value) {
        if (value instanceof SelectionRequest) {
            stream.write(SELECTION_REQUEST);
            SelectionRequest request = (SelectionRequest)value;
            // Fields are written as enabled and then selection, which is the order readValueOfType
            // reads them. A null field falls through to super.writeValue, which writes the
            // standard null value.
            this.writeValue(stream, request.getEnabled());
            this.writeValue(stream, request.getSelection());
        } else if (value instanceof SelectionSettings) {
            stream.write(SELECTION_SETTINGS);
            SelectionSettings settings = (SelectionSettings)value;
            this.writeValue(stream, settings.getCount());
            this.writeValue(stream, settings.getTags());
        } else if (value instanceof SelectionHandle) {
            stream.write(SELECTION_INSTANCE);
            // Only the hash code goes on the wire, so the handle is retained for the reader to
            // resolve it.
            retain((SelectionHandle) value);
            // Handles with equal hash codes share one map entry, and the handle retained last is
            // the one the reader gets.
            Integer instanceId = value.hashCode();
            this.writeValue(stream, instanceId);
        } else {
            super.writeValue(stream, value);
        }
    }

    /**
     * retain and release are package-private; after release, reading that handle's id returns
     * null.
     */
    void retain(SelectionHandle selection) {
        this.instances.put(selection.hashCode(), selection);
    }

    void release(SelectionHandle selection) {
        this.instances.remove(selection.hashCode());
    }
}
