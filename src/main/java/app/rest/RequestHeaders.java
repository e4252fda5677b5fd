/*
 * Collects HTTP header pairs: each new Builder fills its map with default headers through a fresh
 * RequestContext, and addHeader adds or replaces entries by key. A built RequestHeaders shares the
 * builder's map rather than copying it.
 */
package app.rest;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * RestRequest Headers
 *
 */
public class RequestHeaders {
    private Map<String, String> headers = null;

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    RequestHeaders(Builder builder) {
        this.headers = builder.headers;
    }

    public static class Builder {
        private Map<String, String> headers = new HashMap<>();

        private RequestContext requestContext = null;

        public Builder() {
            requestContext = new RequestContext(MLApplication.getInstance());
            // fillHeaders writes into this builder's own map and returns that same map.
            headers = requestContext.fillHeaders(this);
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public RequestHeaders build() {
            return new RequestHeaders(this);
        }
    }
}
