// Stand-in for the host platform: a true/false field of a usage-statistics event.
package com.intellij.internal.statistic.eventLog.events;

public class BooleanEventField extends EventField<Boolean> {
  public BooleanEventField(String name) {
    super(name);
  }
}
