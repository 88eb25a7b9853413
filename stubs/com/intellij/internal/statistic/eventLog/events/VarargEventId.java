// Stand-in for the host platform: a usage-statistics event with any fields. Statistics are not collected
// here, so logging records nothing.
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.openapi.project.Project;
import java.util.List;

public class VarargEventId {
  private final String eventId;

  public VarargEventId(EventLogGroup group, String eventId) {
    this.eventId = eventId;
  }

  /**
   * Records nothing, unlike the platform, which logs the event.
   */
  public void log(List<?> pairs) {
  }

  public void log(EventPair<?>... pairs) {
  }

  public void log(Project project, EventPair<?>... pairs) {
  }

  public MetricEvent metric(EventPair<?>... pairs) {
    return new MetricEvent(eventId, List.of(pairs));
  }

  public MetricEvent metric(List<? extends EventPair<?>> pairs) {
    return new MetricEvent(eventId, List.copyOf(pairs));
  }
}
