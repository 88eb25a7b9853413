// Stand-in for the host platform: a group of usage-statistics events with its id and version.
package com.intellij.internal.statistic.eventLog;

import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.EventId1;

public class EventLogGroup {
  private final String id;
  private final int version;

  public EventLogGroup(String id, int version, String recorder, String description) {
    this.id = id;
    this.version = version;
  }

  public String getId() {
    return id;
  }

  public <T> EventId1<T> registerEvent(String eventId, EventField<T> field, String description) {
    return new EventId1<>(this, eventId, field);
  }
}
