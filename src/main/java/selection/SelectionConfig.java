/*
 * Immutable selection setting made through its Builder: count starts at 1, and tags collect in
 * call order, duplicates included.
 */
package selection;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * How many items a selection takes, and the tags it takes them from.
 */
public class SelectionConfig {
    private final int count;

    private final List<String> tags;

    private SelectionConfig(Builder builder) {
        this.count = builder.count;
        // Copying the list keeps tags added to the builder after build out of this config.
        this.tags = new ArrayList<>(builder.tags);
    }

    public static class Builder {
        private int count = 1;

        private final List<String> tags = new ArrayList<>();

        public Builder(Context context) {
        }

        /**
         * No range check: zero or negative counts are stored as given.
         */
        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public SelectionConfig build() {
            return new SelectionConfig(this);
        }
    }
}
