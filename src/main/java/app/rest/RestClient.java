package app.rest;

import retrofit2.Retrofit;

/**
 * Rest Client
 *
 */
public class RestClient {
    private Retrofit retrofit;

    public RestClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Delegates to the Retrofit instance given at construction.
     */
    public <T> T create(Class<T> tClass) {
        return this.retrofit.create(tClass);
    }
}
