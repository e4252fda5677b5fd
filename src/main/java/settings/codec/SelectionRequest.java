/*
 * Pairs an optional enabled flag with optional SelectionSettings, a value that MessageCodec writes
 * and reads. build turns it into a RequestConfig for a given context.
 */
package settings.codec;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Objects;

import selection.RequestConfig;

class SelectionRequest {
    @Nullable
    private final Boolean enabled;
    @Nullable
    private final SelectionSettings selection;

    SelectionRequest(@Nullable Boolean enabled, @Nullable SelectionSettings selection) {
        this.enabled = enabled;
        this.selection = selection;
    }

    @Nullable
    SelectionSettings getSelection() {
        return this.selection;
    }

    @Nullable
    Boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Only non-null fields are passed to the builder, so an absent value keeps the
     * RequestConfig.Builder default. The settings are built with the same context.
     */
    RequestConfig build(Context context) {
        RequestConfig.Builder builder = new RequestConfig.Builder();
        if (this.enabled != null) {
            builder.setEnabled(this.enabled);
        }

        if (this.selection != null) {
            builder.setSelection(this.selection.build(context));
        }

        return builder.build();
    }

    /**
     * Objects.equals treats two null fields as equal, so two requests with both fields null are
     * equal. Nested settings are compared by SelectionSettings.equals.
     */
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SelectionRequest)) {
            return false;
        } else {
            SelectionRequest selectionRequest = (SelectionRequest)o;
            return Objects.equals(this.enabled, selectionRequest.getEnabled()) && Objects.equals(this.selection, selectionRequest.getSelection());
        }
    }

    /**
     * Hashes the same two fields that equals compares, keeping the two consistent.
     */
    public int hashCode() {
        return Objects.hash(this.enabled, this.selection);
    }
}
