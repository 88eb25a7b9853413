// Stand-in for the host platform: a usage-statistics event with two fields. Statistics are not collected
// here, so logging records nothing.
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.openapi.project.Project;
import java.util.List;

public class EventId2<T1, T2> {
  private final String eventId;
  private final EventField<T1> field1;
  private final EventField<T2> field2;

  public EventId2(EventLogGroup group, String eventId, EventField<T1> field1, EventField<T2> field2) {
    this.eventId = eventId;
    this.field1 = field1;
    this.field2 = field2;
  }

  public void log(T1 value1, T2 value2) {
  }

  public void log(Project project, T1 value1, T2 value2) {
  }

  public MetricEvent metric(T1 value1, T2 value2) {
    return new MetricEvent(eventId, List.of(field1.with(value1), field2.with(value2)));
  }
}
