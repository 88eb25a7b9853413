package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * A refresher that sets itself up once and then detects SDKs on request; in unit tests it runs only
 * inside {@link #doWithAllSdkRefreshersPermitted}. It reports itself enabled once its start-up asked
 * for it.
 */
public abstract class AbstractSdkRefresher implements SdkRefresher {
  /**
   * A counter rather than a flag, so nested calls of doWithAllSdkRefreshersPermitted keep
   * refreshers permitted until the outermost call returns.
   */
  private static final AtomicInteger ourPermittedEverywhere = new AtomicInteger();

  protected final Logger myLog = Logger.getInstance(getClass());
  private final AtomicBoolean myInitialized = new AtomicBoolean();
  private volatile boolean myEnabled;

  /**
   * Sets the refresher up: watches the roots it scans.
   */
  protected abstract void doInitialize();

  /**
   * Registers the SDKs found and removes the managed ones that are gone.
   */
  protected abstract void doRefreshSDKs();

  protected boolean isPermitted() {
    return !ApplicationManager.getApplication().isUnitTestMode() || ourPermittedEverywhere.get() > 0;
  }

  @Override
  public final void initializeIfNecessary() {
    // Permission is checked before the flag is set, so a call refused in unit tests leaves the
    // refresher uninitialized for a later permitted call. The compare-and-set runs doInitialize at
    // most once, even across threads.
    if (isPermitted() && myInitialized.compareAndSet(false, true)) {
      doInitialize();
    }
  }

  @Override
  public void refreshSDKs() {
    if (isPermitted()) {
      doRefreshSDKs();
    }
  }

  @Override
  public void refreshAsynchronously() {
    // Initializes before refreshing, so the roots are watched before the first scan.
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      initializeIfNecessary();
      refreshSDKs();
    });
  }

  @Override
  public void enable() {
    myEnabled = true;
  }

  @Override
  public boolean isEnabled() {
    return myEnabled;
  }

  /**
   * Runs the action with every refresher permitted, in unit tests too.
   */
  public static void doWithAllSdkRefreshersPermitted(@NotNull Runnable action) {
    ourPermittedEverywhere.incrementAndGet();
    try {
      action.run();
    }
    finally {
      ourPermittedEverywhere.decrementAndGet();
    }
  }
}
