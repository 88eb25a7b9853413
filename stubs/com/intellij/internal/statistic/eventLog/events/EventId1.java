// Stand-in for the host platform: a usage-statistics event with one field; logging it prints it at debug level.
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import java.util.List;

public class EventId1<T> {
  private static final Logger LOG = Logger.getInstance(EventId1.class);
  private final EventLogGroup group;
  private final String eventId;
  private final EventField<T> field;

  public EventId1(EventLogGroup group, String eventId, EventField<T> field) {
    this.group = group;
    this.eventId = eventId;
    this.field = field;
  }

  public void log(T value) {
    LOG.debug(group.getId() + "." + eventId + " " + field.getName() + "=" + value);
  }

  /**
   * The project is ignored in this stub, unlike the platform, which logs the event for that
   * project.
   */
  public void log(Project project, T value) {
    log(value);
  }

  public MetricEvent metric(T value) {
    return new MetricEvent(eventId, List.of(field.with(value)));
  }
}
