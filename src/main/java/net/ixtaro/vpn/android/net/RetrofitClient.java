package net.ixtaro.vpn.android.net;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ServiceApi on NetApi.getServerAddress() + NetApi.getOPPrefix(). The instance is kept
 * until that address changes. Callbacks are delivered on the main thread.
 */
public class RetrofitClient {

    private static ServiceApi apiService;
    private static String baseUrl;

    public static synchronized ServiceApi getApiService() {
        String url = NetApi.getServerAddress() + NetApi.getOPPrefix();
        if (apiService == null || !url.equals(baseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(ServiceApi.class);
            baseUrl = url;
        }
        return apiService;
    }
}
