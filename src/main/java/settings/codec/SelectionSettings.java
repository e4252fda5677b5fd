/*
 * Holds an optional count and an optional tag list, which MessageCodec writes and reads. build
 * turns it into a SelectionConfig for a given context.
 */
package settings.codec;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

import selection.SelectionConfig;

class SelectionSettings {
    @Nullable
    private final Integer count;
    @Nullable
    private final List<String> tags;

    SelectionSettings(@Nullable Integer count, @Nullable List<String> tags) {
        this.count = count;
        this.tags = tags;
    }

    @Nullable
    Integer getCount() {
        return this.count;
    }

    @Nullable
    List<String> getTags() {
        return this.tags;
    }

    /**
     * A null count leaves the builder's default in place. Tags are added one by one in list order:
     * an empty list adds none, and ["a", "a"] calls addTag twice.
     */
    SelectionConfig build(Context context) {
        SelectionConfig.Builder builder = new SelectionConfig.Builder(context);
        if (this.count != null) {
            builder.setCount(this.count);
        }

        if (this.tags != null) {
            for(String tag : this.tags) {
                builder.addTag(tag);
            }
        }

        return builder.build();
    }

    /**
     * Tag lists are compared with List.equals, which checks elements in order, so ["a", "b"] does
     * not equal ["b", "a"].
     */
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SelectionSettings)) {
            return false;
        } else {
            SelectionSettings selection = (SelectionSettings)o;
            return Objects.equals(this.count, selection.getCount()) && Objects.equals(this.tags, selection.getTags());
        }
    }

    /**
     * Hashes the same fields that equals compares, so equal settings hash alike.
     */
    public int hashCode() {
        return Objects.hash(this.count, this.tags);
    }
}
