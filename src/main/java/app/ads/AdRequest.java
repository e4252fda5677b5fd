package app.ads;

import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.ads.iy;

import java.util.List;

import app.adcore.BaseAdRequest;

/**
 * An ad request built with {@link Builder}.
 */
public final class AdRequest extends BaseAdRequest {
    /**
     * Builder for {@link AdRequest} objects.
     */
    public static final class Builder extends BaseAdRequest.Builder {

        /**
         * Adds a keyword.
         */
        @RecentlyNonNull
        public Builder addKeyword(@RecentlyNonNull String keyword) {
            delegate.h(keyword);
            // Returns the same builder so calls can be chained.
            return this;
        }

        /**
         * Adds a key-value pair to the ad request.
         * @param key     Key of the key-value pair you would like to include.
         * @param value   Value of the key-value pair you would like to include.
         */
        @RecentlyNonNull
        public Builder addParameter(@RecentlyNonNull String key, @RecentlyNonNull String value) {
            delegate.C(key, value);
            return this;
        }

        /**
         * Adds a list of values associated with the same key to the ad request,
         * joined with commas. A null list is ignored.
         *
         * @param key    Key of the key-value pair you would like to include.
         * @param values List of values of the key-value pair you would like to include.
         */
        @RecentlyNonNull
        public Builder addParameters(@RecentlyNonNull String key, @RecentlyNonNull List<String> values) {
            // A null list adds nothing, despite the annotation; an empty list adds the key with an
            // empty value.
            if (values != null) {
                // Joined without escaping: ["a", "b"] becomes "a,b", which reads the same as the
                // single value "a,b".
                delegate.C(key, TextUtils.join(",", values));
            }
            return this;
        }

        /**
         * Creates an {@link AdRequest} with the specifications from this builder.
         */
        @Override
        @RecentlyNonNull
        public AdRequest build() {
            return new AdRequest(this);
        }
    }

    AdRequest(Builder builder) {
        super(builder);
    }

    @Override
    public final iy getInternalRequest() {
        return internalRequest;
    }
}
