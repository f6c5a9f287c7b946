/*
 * Builds one Retrofit client for Constants.BASE_URL and shares its ApiServices proxy through a
 * lazily created singleton. Gson turns the JSON reply into a List of AdsControlResponse. Callers
 * take getInstance().getApiServices() and call requestForAdsControl(appId), which requests
 * adscontrol/{appId} relative to the base URL, for example adscontrol/261. The caller enqueues or
 * executes the returned Call itself.
 */
package org.garranix.garranix.network;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.garranix.garranix.utils.AdsControlResponse;
import org.garranix.garranix.utils.Constants;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class RestClient {

    public interface ApiServices {

        @GET("adscontrol/{appId}")
        Call<List<AdsControlResponse>> requestForAdsControl(@Path("appId") String appId);
    }

    private static RestClient instance;
    private final ApiServices apiServices;

    private RestClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        apiServices = retrofit.create(ApiServices.class);
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot each build a client.
     */
    public static synchronized RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    public ApiServices getApiServices() {
        return apiServices;
    }
}
