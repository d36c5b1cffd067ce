/*
 * Exposes the single Retrofit to components that name NetComponent as a dependency.
 */
package ws.e2m.main.transport.server_specific;

import javax.inject.Singleton;

import dagger.Component;
import retrofit2.Retrofit;

@Singleton
@Component(modules = {AppModule.class, NetModule.class})
public interface NetComponent {

    Retrofit retrofit();
}
