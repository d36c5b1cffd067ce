/*
 * Creates a fresh MapApiPresenter on each get() by pulling a Context and a Retrofit from its two
 * providers. The providers are stored at construction and asked again on every call, so nothing is
 * cached here.
 */
package ws.e2m.main.transport.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MapApiPresenter_Factory implements Factory<MapApiPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public MapApiPresenter_Factory(Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MapApiPresenter get() {
    // Arguments are resolved in constructor order, context before Retrofit.
    return new MapApiPresenter(contextProvider.get(), retrofitProvider.get());
  }

  public static Factory<MapApiPresenter> create(Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new MapApiPresenter_Factory(contextProvider, retrofitProvider);
  }
}
