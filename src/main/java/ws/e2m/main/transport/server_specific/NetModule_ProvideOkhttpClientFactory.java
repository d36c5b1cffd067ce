/*
 * Yields an OkHttpClient from NetModule.provideOkhttpClient, feeding it the Cache and Application
 * that its two providers return when get() is called. Only the providers are stored, so every call
 * asks them again and the module decides whether a new client is built. The static proxy makes the
 * same module call with values the caller passes in.
 */
package ws.e2m.main.transport.server_specific;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<Application> applicationProvider;

  public NetModule_ProvideOkhttpClientFactory(
      NetModule module, Provider<Cache> cacheProvider, Provider<Application> applicationProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public OkHttpClient get() {
    // Cache is fetched before Application; a null client fails here with the stated message.
    return Preconditions.checkNotNull(
        module.provideOkhttpClient(cacheProvider.get(), applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetModule module, Provider<Cache> cacheProvider, Provider<Application> applicationProvider) {
    return new NetModule_ProvideOkhttpClientFactory(module, cacheProvider, applicationProvider);
  }

  /** Proxies {@link NetModule#provideOkhttpClient(Cache, Application)}. */
  public static OkHttpClient proxyProvideOkhttpClient(
      NetModule instance, Cache cache, Application application) {
    return instance.provideOkhttpClient(cache, application);
  }
}
