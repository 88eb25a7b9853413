// Stand-in for the host platform: a group of usage-statistics events with its id and version.
package com.intellij.internal.statistic.eventLog;

import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.EventId;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.internal.statistic.eventLog.events.EventId3;
import com.intellij.internal.statistic.eventLog.events.VarargEventId;

public class EventLogGroup {
  private final String id;
  private final int version;

  /**
   * The recorder and description arguments are ignored in this stub, unlike the platform's group,
   * which keeps both.
   */
  public EventLogGroup(String id, int version, String recorder, String description) {
    this.id = id;
    this.version = version;
  }

  public EventLogGroup(String id, int version) {
    this(id, version, "FUS", null);
  }

  public String getId() {
    return id;
  }

  public int getVersion() {
    return version;
  }

  public EventId registerEvent(String eventId) {
    return new EventId(this, eventId);
  }

  public <T> EventId1<T> registerEvent(String eventId, EventField<T> field, String description) {
    return new EventId1<>(this, eventId, field);
  }

  public <T> EventId1<T> registerEvent(String eventId, EventField<T> field) {
    return new EventId1<>(this, eventId, field);
  }

  public <T1, T2> EventId2<T1, T2> registerEvent(String eventId, EventField<T1> field1, EventField<T2> field2) {
    return new EventId2<>(this, eventId, field1, field2);
  }

  public <T1, T2, T3> EventId3<T1, T2, T3> registerEvent(String eventId, EventField<T1> field1, EventField<T2> field2,
                                                         EventField<T3> field3) {
    return new EventId3<>(this, eventId, field1, field2, field3);
  }

  /**
   * The fields are dropped in this stub, unlike the platform, whose vararg event keeps them.
   */
  public VarargEventId registerVarargEvent(String eventId, EventField<?>... fields) {
    return new VarargEventId(this, eventId);
  }

  public com.intellij.internal.statistic.IdeActivityDefinition registerIdeActivity(String activityName, EventField<?>[] startEventAdditionalFields,
                                                                                  EventField<?>[] finishEventAdditionalFields) {
    return new com.intellij.internal.statistic.IdeActivityDefinition(this, activityName, startEventAdditionalFields, finishEventAdditionalFields);
  }
}
