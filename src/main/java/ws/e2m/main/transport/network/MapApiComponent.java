/*
 * Injects ActivityRideList's sibling RideHomeActivity, with Retrofit from NetComponent and the
 * Context from MapApiModule. DaggerMapApiComponent implements it.
 */
package ws.e2m.main.transport.network;

import dagger.Component;
import ws.e2m.main.transport.RideHomeActivity;
import ws.e2m.main.transport.server_specific.NetComponent;

@ActivityScope
@Component(dependencies = NetComponent.class, modules = MapApiModule.class)
public interface MapApiComponent {

    void inject(RideHomeActivity activity);
}
