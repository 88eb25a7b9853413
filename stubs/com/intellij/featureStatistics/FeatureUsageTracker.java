// Stand-in for the host platform: counts how often the user used each IDE feature, to suggest tips.
package com.intellij.featureStatistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureUsageTracker {
  private static final FeatureUsageTracker INSTANCE = new FeatureUsageTracker();
  private final Map<String, Integer> myUsages = new ConcurrentHashMap<>();

  public static FeatureUsageTracker getInstance() {
    return INSTANCE;
  }

  public void triggerFeatureUsed(String featureId) {
    // Counts are kept only in memory; the platform stores them across sessions.
    myUsages.merge(featureId, 1, Integer::sum);
  }

  public int getUsageCount(String featureId) {
    return myUsages.getOrDefault(featureId, 0);
  }
}
