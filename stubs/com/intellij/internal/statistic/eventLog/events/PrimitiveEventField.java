// Stand-in for the host platform: a usage-statistics event field holding one plain value.
package com.intellij.internal.statistic.eventLog.events;

public abstract class PrimitiveEventField<T> extends EventField<T> {
  protected PrimitiveEventField(String name) {
    super(name);
  }
}
