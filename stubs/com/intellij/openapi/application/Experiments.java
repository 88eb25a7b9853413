// Stand-in for the host platform: experimental feature switches, off unless switched on (a system property of the feature's id).
package com.intellij.openapi.application;

public final class Experiments {
  private static final Experiments INSTANCE = new Experiments();

  public static Experiments getInstance() {
    return INSTANCE;
  }

  public boolean isFeatureEnabled(String featureId) {
    return Boolean.getBoolean(featureId);
  }
}
