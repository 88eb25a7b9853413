// Stand-in for the host platform: a whole-number (rounded) field of a usage-statistics event.
package com.intellij.internal.statistic.eventLog.events;

public class RoundedIntEventField extends EventField<Integer> {
  public RoundedIntEventField(String name) {
    super(name);
  }
}
