package api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The cloud services' REST call: a JSON text body posted to a path under the service's base URL.
 */
public interface RestService {
    @POST
    Call<String> post(@Url String path, @HeaderMap Map<String, String> headers, @Body String body);
}
