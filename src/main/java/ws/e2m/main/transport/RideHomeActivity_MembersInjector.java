/*
 * Fills RideHomeActivity's mapApiPresenter field from a Provider, which is how the component's
 * inject call supplies it. Each injection takes a fresh get() from the provider, so whether the
 * presenter is new or shared depends on that provider.
 */
package ws.e2m.main.transport;

import dagger.MembersInjector;

import javax.inject.Provider;

import ws.e2m.main.transport.network.MapApiPresenter;

public final class RideHomeActivity_MembersInjector implements MembersInjector<RideHomeActivity> {
    private final Provider<MapApiPresenter> mapApiPresenterProvider;

    public RideHomeActivity_MembersInjector(Provider<MapApiPresenter> mapApiPresenterProvider) {
        this.mapApiPresenterProvider = mapApiPresenterProvider;
    }

    public static MembersInjector<RideHomeActivity> create(Provider<MapApiPresenter> mapApiPresenterProvider) {
        return new RideHomeActivity_MembersInjector(mapApiPresenterProvider);
    }

    @Override
    public void injectMembers(RideHomeActivity instance) {
        // A null activity fails with NullPointerException instead of being skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mapApiPresenter = this.mapApiPresenterProvider.get();
        }
    }

    public static void injectMapApiPresenter(RideHomeActivity instance, Provider<MapApiPresenter> mapApiPresenterProvider) {
        instance.mapApiPresenter = mapApiPresenterProvider.get();
    }
}
