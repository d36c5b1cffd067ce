/*
 * Builds the graph that injects RideHomeActivity. The Builder takes a MapApiModule for the Context
 * and a NetComponent for the Retrofit instance. initialize chains providers from these into a
 * MapApiPresenter provider, and inject hands that provider's output to the activity's members
 * injector. Both builder values must be set before build, and inject works only on a built
 * component.
 */
package ws.e2m.main.transport.network;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;
import ws.e2m.main.transport.RideHomeActivity;
import ws.e2m.main.transport.RideHomeActivity_MembersInjector;
import ws.e2m.main.transport.server_specific.NetComponent;

/** Written in the form of Dagger 2.11's generated component (no annotation processor runs). */
public final class DaggerMapApiComponent implements MapApiComponent {
  private Provider<Context> providescontextProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<MapApiPresenter> mapApiPresenterProvider;

  private MembersInjector<RideHomeActivity> rideHomeActivityMembersInjector;

  private DaggerMapApiComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Order matters: each provider below is made from the ones assigned above it.
    this.providescontextProvider = MapApiModule_ProvidescontextFactory.create(builder.mapApiModule);
    // Asks the NetComponent on every get, so the Retrofit's lifetime is the NetComponent's. A null
    // result throws NullPointerException with this message.
    this.retrofitProvider = () -> Preconditions.checkNotNull(builder.netComponent.retrofit(),
        "Cannot return null from a non-@Nullable component method");
    // No DoubleCheck wraps this provider, unlike the providers in DaggerNetComponent.
    this.mapApiPresenterProvider = MapApiPresenter_Factory.create(providescontextProvider, retrofitProvider);
    this.rideHomeActivityMembersInjector = RideHomeActivity_MembersInjector.create(mapApiPresenterProvider);
  }

  @Override
  public void inject(RideHomeActivity activity) {
    rideHomeActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private MapApiModule mapApiModule;

    private NetComponent netComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException naming the first missing value; the module is checked before
     * the NetComponent.
     */
    public MapApiComponent build() {
      if (mapApiModule == null) {
        throw new IllegalStateException(MapApiModule.class.getCanonicalName() + " must be set");
      }
      if (netComponent == null) {
        throw new IllegalStateException(NetComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMapApiComponent(this);
    }

    public Builder mapApiModule(MapApiModule mapApiModule) {
      // A null argument fails here with NullPointerException rather than later in build.
      this.mapApiModule = Preconditions.checkNotNull(mapApiModule);
      return this;
    }

    public Builder netComponent(NetComponent netComponent) {
      this.netComponent = Preconditions.checkNotNull(netComponent);
      return this;
    }
  }
}
