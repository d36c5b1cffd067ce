/*
 * Supplies the Context given to its constructor, which MapApiPresenter uses for its connectivity
 * check.
 */
package ws.e2m.main.transport.network;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class MapApiModule {

    Context context;

    public MapApiModule(Context context) {
        this.context = context;
    }

    @Provides
    Context providescontext() {
        return context;
    }
}
