package ws.e2m.main.transport.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** Scope of the screen components that depend on the application's NetComponent. */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
