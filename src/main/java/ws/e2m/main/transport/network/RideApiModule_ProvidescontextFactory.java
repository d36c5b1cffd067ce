/*
 * Hands out the Context held by RideApiModule. Every get() calls providescontext() anew and passes
 * the result through Preconditions.checkNotNull, so a null becomes a NullPointerException at
 * injection time instead of surfacing in a consumer.
 */
package ws.e2m.main.transport.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RideApiModule_ProvidescontextFactory implements Factory<Context> {
  private final RideApiModule module;

  public RideApiModule_ProvidescontextFactory(RideApiModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.providescontext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(RideApiModule module) {
    return new RideApiModule_ProvidescontextFactory(module);
  }

  /** Proxies {@link RideApiModule#providescontext()}. */
  public static Context proxyProvidescontext(RideApiModule instance) {
    // Direct call with no null check, unlike get().
    return instance.providescontext();
  }
}
