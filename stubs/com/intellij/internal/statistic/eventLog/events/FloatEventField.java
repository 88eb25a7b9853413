// Stand-in for the host platform: a decimal field of a usage-statistics event.
package com.intellij.internal.statistic.eventLog.events;

public class FloatEventField extends EventField<Float> {
  public FloatEventField(String name) {
    super(name);
  }
}
