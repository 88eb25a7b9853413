// Stand-in for the host platform: a usage-statistics activity: its name in a group and the fields its start and finish events carry.
package com.intellij.internal.statistic;

import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventField;

import java.util.List;

public final class IdeActivityDefinition {
  private final EventLogGroup myGroup;
  private final String myActivityName;
  private final List<EventField<?>> myStartFields;
  private final List<EventField<?>> myFinishFields;

  public IdeActivityDefinition(EventLogGroup group, String activityName, EventField<?>[] startFields, EventField<?>[] finishFields) {
    myGroup = group;
    myActivityName = activityName;
    myStartFields = List.of(startFields);
    myFinishFields = List.of(finishFields);
  }

  public EventLogGroup getGroup() {
    return myGroup;
  }

  public String getActivityName() {
    return myActivityName;
  }

  public List<EventField<?>> getStartFields() {
    return myStartFields;
  }

  public List<EventField<?>> getFinishFields() {
    return myFinishFields;
  }
}
