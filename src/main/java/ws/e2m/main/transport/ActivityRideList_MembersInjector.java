/*
 * Injects the ride presenter into ActivityRideList. The provider is stored at construction and
 * asked for an instance each time injectMembers runs, which then assigns the activity's
 * package-visible field.
 */
package ws.e2m.main.transport;

import dagger.MembersInjector;

import javax.inject.Provider;

import ws.e2m.main.transport.network.RideApiPresenter;

/** Written in the form of Dagger 2.11's generated injector (no annotation processor runs). */
public final class ActivityRideList_MembersInjector implements MembersInjector<ActivityRideList> {
    private final Provider<RideApiPresenter> rideApiPresenterProvider;

    public ActivityRideList_MembersInjector(Provider<RideApiPresenter> rideApiPresenterProvider) {
        this.rideApiPresenterProvider = rideApiPresenterProvider;
    }

    /**
     * A static factory that does the same as calling the constructor.
     */
    public static MembersInjector<ActivityRideList> create(Provider<RideApiPresenter> rideApiPresenterProvider) {
        return new ActivityRideList_MembersInjector(rideApiPresenterProvider);
    }

    @Override
    public void injectMembers(ActivityRideList instance) {
        // A null target fails at once with a clear message, before the provider is asked for
        // anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.rideApiPresenter = rideApiPresenterProvider.get();
    }
}
