// Stand-in for the host platform: one state metric a usage collector reports, with its fields.
package com.intellij.internal.statistic.beans;

import com.intellij.internal.statistic.eventLog.events.EventPair;
import java.util.List;

public final class MetricEvent {
  private final String eventId;
  private final List<? extends EventPair<?>> data;

  public MetricEvent(String eventId, List<? extends EventPair<?>> data) {
    this.eventId = eventId;
    this.data = data;
  }

  public String getEventId() {
    return eventId;
  }

  public List<? extends EventPair<?>> getData() {
    return data;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MetricEvent other && other.eventId.equals(eventId) && other.data.equals(data);
  }

  @Override
  public int hashCode() {
    return eventId.hashCode() * 31 + data.hashCode();
  }

  @Override
  public String toString() {
    return eventId + data;
  }
}
