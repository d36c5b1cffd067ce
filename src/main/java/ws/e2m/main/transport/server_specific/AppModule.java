/*
 * Hands the Application given to its constructor to NetComponent, where it locates the HTTP cache
 * directory and feeds the connectivity check.
 */
package ws.e2m.main.transport.server_specific;

import android.app.Application;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    Application mApplication;

    public AppModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Application providesApplication() {
        return mApplication;
    }
}
