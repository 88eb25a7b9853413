// Stand-in for the host platform: a usage-statistics event without fields. Statistics are not collected
// here, so logging records nothing.
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.openapi.project.Project;
import java.util.List;

public class EventId {
  private final EventLogGroup group;
  private final String eventId;

  public EventId(EventLogGroup group, String eventId) {
    this.group = group;
    this.eventId = eventId;
  }

  public void log() {
  }

  public void log(Project project) {
  }

  public MetricEvent metric() {
    return new MetricEvent(eventId, List.of());
  }
}
