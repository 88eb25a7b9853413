// Stand-in for the host platform: a whole-number field of a usage-statistics event.
package com.intellij.internal.statistic.eventLog.events;

public class IntEventField extends EventField<Integer> {
  public IntEventField(String name) {
    super(name);
  }
}
