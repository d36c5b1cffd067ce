/*
 * Supplies an Android Context to the injection graph by calling MapApiModule.providescontext() on
 * every get(), with no caching. Dagger's Preconditions.checkNotNull turns a null from the module
 * into an immediate NullPointerException carrying the given message.
 */
package ws.e2m.main.transport.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MapApiModule_ProvidescontextFactory implements Factory<Context> {
  private final MapApiModule module;

  public MapApiModule_ProvidescontextFactory(MapApiModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.providescontext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(MapApiModule module) {
    return new MapApiModule_ProvidescontextFactory(module);
  }

  /** Proxies {@link MapApiModule#providescontext()}. */
  public static Context proxyProvidescontext(MapApiModule instance) {
    // Calls the module directly, skipping the null check that get() applies.
    return instance.providescontext();
  }
}
