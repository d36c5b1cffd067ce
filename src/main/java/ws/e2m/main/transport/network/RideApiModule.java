/*
 * Supplies the Context given to its constructor, which RideApiPresenter uses for its connectivity
 * check.
 */
package ws.e2m.main.transport.network;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class RideApiModule {

    Context context;

    public RideApiModule(Context context) {
        this.context = context;
    }

    @Provides
    Context providescontext() {
        return context;
    }
}
