/*
 * Builds a Retrofit client for a portal's base URL whose one call, login, sends the credentials as
 * query parameters to player_api.php and has Gson parse the JSON reply into a LoginResponse. Each
 * getApi call builds a fresh Retrofit instance, so nothing is shared between base URLs.
 */
package api;

import com.fenvozo.livestore.models.LoginResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ApiClient {

    public interface ApiService {
        @GET("player_api.php")
        Call<LoginResponse> login(@Query("username") String user, @Query("password") String pass);
    }

    /**
     * A malformed base URL throws IllegalArgumentException here.
     */
    public static ApiService getApi(String base) {
        return new Retrofit.Builder()
                .baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
