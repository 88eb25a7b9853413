// Stand-in for the host platform: a run configuration that reports which of its settings an apply changed.
package com.intellij.execution.impl.statistics;

public interface FusCollectSettingChangesRunConfiguration {
  void collectSettingChangesOnApply(FusCollectSettingChangesRunConfiguration oldRunConfiguration);
}
