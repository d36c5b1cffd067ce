/*
 * Builds the application-wide network graph from an AppModule and a NetModule. Calling retrofit()
 * pulls the chain: Retrofit needs the OkHttpClient, which needs the Cache and the Application, and
 * the Cache needs the Application. Each provider is wrapped in DoubleCheck, so each object is made
 * on its first request and the same one is returned afterwards for this component instance.
 */
package ws.e2m.main.transport.server_specific;

import android.app.Application;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Written in the form of Dagger 2.11's generated component (no annotation processor runs). */
public final class DaggerNetComponent implements NetComponent {
  /**
   * Message of the NullPointerException thrown when a module method returns null.
   */
  private static final String NULL_PROVIDES = "Cannot return null from a non-@Nullable @Provides method";

  private Provider<Application> providesApplicationProvider;

  private Provider<Cache> provideHttpCacheProvider;

  private Provider<OkHttpClient> provideOkhttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private DaggerNetComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * No module method runs here; the lambdas run only when retrofit() is first called. Each line
   * may use only providers assigned above it.
   */
  private void initialize(final Builder builder) {
    this.providesApplicationProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNull(builder.appModule.providesApplication(), NULL_PROVIDES));
    this.provideHttpCacheProvider = DoubleCheck.provider(() -> Preconditions.checkNotNull(
        builder.netModule.provideHttpCache(providesApplicationProvider.get()), NULL_PROVIDES));
    this.provideOkhttpClientProvider = DoubleCheck.provider(NetModule_ProvideOkhttpClientFactory.create(
        builder.netModule, provideHttpCacheProvider, providesApplicationProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(() -> Preconditions.checkNotNull(
        builder.netModule.provideRetrofit(provideOkhttpClientProvider.get()), NULL_PROVIDES));
  }

  @Override
  public Retrofit retrofit() {
    return provideRetrofitProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private NetModule netModule;

    private Builder() {}

    /**
     * Both modules are required, and an IllegalStateException names the first one missing.
     */
    public NetComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (netModule == null) {
        throw new IllegalStateException(NetModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerNetComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }
  }
}
