/*
 * Each get() constructs a new RideApiPresenter from whatever the context and Retrofit providers
 * return at that moment, so presenter instances are not shared through this class. create() is a
 * plain constructor wrapper.
 */
package ws.e2m.main.transport.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RideApiPresenter_Factory implements Factory<RideApiPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public RideApiPresenter_Factory(Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RideApiPresenter get() {
    // Providers are asked in parameter order, context first.
    return new RideApiPresenter(contextProvider.get(), retrofitProvider.get());
  }

  public static Factory<RideApiPresenter> create(Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new RideApiPresenter_Factory(contextProvider, retrofitProvider);
  }
}
