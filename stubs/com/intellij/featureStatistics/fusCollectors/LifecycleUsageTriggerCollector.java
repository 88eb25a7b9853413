// Stand-in for the host platform: usage statistics of the application's lifecycle. Nothing is sent; events are logged.
package com.intellij.featureStatistics.fusCollectors;

import com.intellij.openapi.diagnostic.Logger;

public final class LifecycleUsageTriggerCollector {
  private static final Logger LOG = Logger.getInstance(LifecycleUsageTriggerCollector.class);

  private LifecycleUsageTriggerCollector() {
  }

  public static void onIdeStart() {
    LOG.debug("ide.start");
  }
}
