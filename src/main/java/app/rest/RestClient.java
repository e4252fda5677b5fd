package app.rest;

import ba.u_2;

/**
 * Rest Client
 *
 */
public class RestClient {
    private u_2 retrofit;

    public RestClient(u_2 retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Delegates to the u_2 instance given at construction.
     */
    public <T> T create(Class<T> tClass) {
        return this.retrofit.b(tClass);
    }
}
