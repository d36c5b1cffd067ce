/*
 * Injects ActivityRideList, with Retrofit from NetComponent and the Context from RideApiModule.
 * DaggerRideApiComponent implements it.
 */
package ws.e2m.main.transport.network;

import dagger.Component;
import ws.e2m.main.transport.ActivityRideList;
import ws.e2m.main.transport.server_specific.NetComponent;

@ActivityScope
@Component(dependencies = NetComponent.class, modules = RideApiModule.class)
public interface RideApiComponent {

    void inject(ActivityRideList activity);
}
