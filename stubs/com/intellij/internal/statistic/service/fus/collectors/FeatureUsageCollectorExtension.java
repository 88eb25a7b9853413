// Stand-in for the host platform: declares extra fields of another collector's event (com.intellij.statistics.collectorExtension extensions).
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.eventLog.events.EventField;

import java.util.List;

public interface FeatureUsageCollectorExtension {
  String getGroupId();

  String getEventId();

  List<EventField> getExtensionFields();
}
