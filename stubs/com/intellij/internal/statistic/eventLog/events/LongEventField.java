// Stand-in for the host platform: a long whole-number field of a usage-statistics event.
package com.intellij.internal.statistic.eventLog.events;

public class LongEventField extends EventField<Long> {
  public LongEventField(String name) {
    super(name);
  }
}
