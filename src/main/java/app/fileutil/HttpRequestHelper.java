/*
 * Builds and runs one blocking OkHttp request and hands the open Response to the caller, who must
 * close it.
 */
package app.fileutil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestHelper {
    public static <T> Response executeRequest(
        OkHttpClient httpClient,
        String url,
        Map<String, String> headers,
        String jsonString)
        throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Headers.Builder headerbuilder = new Headers.Builder();

        // Headers and body are only set when headers are given.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerbuilder.add(entry.getKey(), entry.getValue());
            }
            builder.headers(headerbuilder.build());
            // For example, headers with jsonString "{}" give a POST of "{}" with a UTF-8 JSON
            // type; the same headers with null give a GET, as does the builder default when no
            // headers are passed.
            if (jsonString != null) {
                RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
                builder.post(requestBody);
            } else {
                builder.get();
            }
        }
        Request request = builder.build();
        Call call = httpClient.newCall(request);
        // execute() blocks the calling thread and throws IOException on network failure; an HTTP
        // error status still returns normally.
        return call.execute();
    }
}
