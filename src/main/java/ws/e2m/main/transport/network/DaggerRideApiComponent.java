/*
 * Builds the graph that injects ActivityRideList. A RideApiModule supplies the Context and a
 * NetComponent supplies Retrofit. initialize turns them into a RideApiPresenter provider, and
 * inject passes that provider to ActivityRideList's members injector. build refuses to run until
 * both builder values are set.
 */
package ws.e2m.main.transport.network;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;
import ws.e2m.main.transport.ActivityRideList;
import ws.e2m.main.transport.ActivityRideList_MembersInjector;
import ws.e2m.main.transport.server_specific.NetComponent;

/** Written in the form of Dagger 2.11's generated component (no annotation processor runs). */
public final class DaggerRideApiComponent implements RideApiComponent {
  private Provider<Context> providescontextProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<RideApiPresenter> rideApiPresenterProvider;

  private MembersInjector<ActivityRideList> activityRideListMembersInjector;

  private DaggerRideApiComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each provider below depends on those assigned before it, so these lines must keep this
    // order.
    this.providescontextProvider = RideApiModule_ProvidescontextFactory.create(builder.rideApiModule);
    // Calls the NetComponent each time a presenter is provided. A null Retrofit throws
    // NullPointerException with this message.
    this.retrofitProvider = () -> Preconditions.checkNotNull(builder.netComponent.retrofit(),
        "Cannot return null from a non-@Nullable component method");
    // Not wrapped in DoubleCheck here, unlike the providers of DaggerNetComponent.
    this.rideApiPresenterProvider = RideApiPresenter_Factory.create(providescontextProvider, retrofitProvider);
    this.activityRideListMembersInjector = ActivityRideList_MembersInjector.create(rideApiPresenterProvider);
  }

  @Override
  public void inject(ActivityRideList activity) {
    activityRideListMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private RideApiModule rideApiModule;

    private NetComponent netComponent;

    private Builder() {}

    /**
     * The module is checked first; an IllegalStateException names whichever value is still
     * missing.
     */
    public RideApiComponent build() {
      if (rideApiModule == null) {
        throw new IllegalStateException(RideApiModule.class.getCanonicalName() + " must be set");
      }
      if (netComponent == null) {
        throw new IllegalStateException(NetComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerRideApiComponent(this);
    }

    public Builder rideApiModule(RideApiModule rideApiModule) {
      // Rejects null at once with NullPointerException.
      this.rideApiModule = Preconditions.checkNotNull(rideApiModule);
      return this;
    }

    public Builder netComponent(NetComponent netComponent) {
      this.netComponent = Preconditions.checkNotNull(netComponent);
      return this;
    }
  }
}
