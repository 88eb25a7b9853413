// Stand-in for the host platform: adds data to the completion-finished usage event (com.intellij.lookup.usageDetails extensions).
package com.intellij.codeInsight.lookup.impl;

import com.intellij.internal.statistic.eventLog.events.EventPair;

import java.util.List;

public interface LookupUsageDescriptor {
  String getExtensionKey();

  List<EventPair<?>> getAdditionalUsageData(LookupResultDescriptor lookupResultDescriptor);
}
