// Stand-in for the host platform: factories of usage-statistics event fields.
package com.intellij.internal.statistic.eventLog.events;

public final class EventFields {
  private EventFields() {
  }

  public static BooleanEventField Boolean(String name, String description) {
    return new BooleanEventField(name);
  }
}
