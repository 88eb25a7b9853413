// Stand-in for the host platform: Experiments (feature switches; one is on when its system property is "true").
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
