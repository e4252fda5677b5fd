/*
 * Stand-in for the ads SDK's base request and its builder (the ads SDK is the host's and not
 * rebuilt): the builder's delegate collects keywords (h) and custom targeting (C), and the
 * request holds them as an iy.
 */
package app.adcore;

import com.google.android.gms.internal.ads.iy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdRequest {
    protected final iy internalRequest;

    protected BaseAdRequest(Builder builder) {
        internalRequest = new iy(new ArrayList<>(builder.delegate.keywords), new LinkedHashMap<>(builder.delegate.parameters));
    }

    public iy getInternalRequest() {
        return internalRequest;
    }

    public abstract static class Builder {
        protected final Delegate delegate = new Delegate();

        public abstract BaseAdRequest build();
    }

    public static final class Delegate {
        private final List<String> keywords = new ArrayList<>();

        private final Map<String, String> parameters = new LinkedHashMap<>();

        public void h(String keyword) {
            keywords.add(keyword);
        }

        public void C(String key, String value) {
            parameters.put(key, value);
        }
    }
}
