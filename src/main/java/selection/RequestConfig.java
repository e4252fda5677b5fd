/*
 * Immutable request setting made through its Builder; build copies the enabled flag and the
 * selection reference as they are at that moment, so later builder calls don't change a built
 * config.
 */
package selection;

/**
 * Whether selection is asked for, and how.
 */
public class RequestConfig {
    private final boolean enabled;

    private final SelectionConfig selection;

    private RequestConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.selection = builder.selection;
    }

    public static class Builder {
        /**
         * Defaults to false, with a null selection, when the setters are not called.
         */
        private boolean enabled;

        private SelectionConfig selection;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setSelection(SelectionConfig selection) {
            this.selection = selection;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
