package p9;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.CacheStrategy;

/**
 *
 * Response Cache abstract
 *
 */

public interface d_2 {

    void a();

    void b(CacheStrategy cacheStrategy);

    /**
     * c, d and e may throw IOException, so callers must handle it.
     */
    CacheRequest c(final Response response) throws IOException;

    void d(Request request) throws IOException;

    Response e(Request request) throws IOException;

    void f(Response cached, Response network);
}
