/*
 * Supplies the network stack as singletons: a disk cache, an OkHttpClient that uses it, and a
 * Retrofit with Gson decoding on the configured base URL.
 */
package ws.e2m.main.transport.server_specific;

import android.app.Application;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import ws.e2m.main.util.UtilClass;

@Module
public class NetModule {

    String mBaseUrl;

    public NetModule(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    @Provides
    @Singleton
    Cache provideHttpCache(Application application) {
        // 10 * 1024 * 1024 is 10,485,760 bytes, kept in the application's cache directory.
        return new Cache(application.getCacheDir(), 10 * 1024 * 1024);
    }

    // Offline, requests are answered from the cache only.
    @Provides
    @Singleton
    OkHttpClient provideOkhttpClient(Cache cache, final Application application) {
        return new OkHttpClient.Builder().cache(cache).addInterceptor(chain -> {
            Request request = chain.request();
            // With FORCE_CACHE, a request that has no cached answer gets OkHttp's 504 response
            // instead of reaching the network. ApiCallback reports that as an unknown error.
            if (!UtilClass.isNetworkAvailable(application)) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            return chain.proceed(request);
        }).build();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        // Retrofit.Builder rejects a base URL whose path does not end in "/". The endpoints'
        // relative paths resolve against this URL.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
                .build();
    }
}
