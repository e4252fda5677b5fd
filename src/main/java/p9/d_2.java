package p9;

import java.io.IOException;

import n9.f0_2;
import n9.h0_2;

/**
 *
 * Response Cache abstract
 *
 */

public interface d_2 {

    void a();

    void b(c_2 cacheStrategy);

    /**
     * c, d and e may throw IOException, so callers must handle it.
     */
    b_2 c(final h0_2 response) throws IOException;

    void d(f0_2 request) throws IOException;

    h0_2 e(f0_2 request) throws IOException;

    void f(h0_2 cached, h0_2 network);
}
