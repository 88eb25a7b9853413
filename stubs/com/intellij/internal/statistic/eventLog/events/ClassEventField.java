// Stand-in for the host platform: a class field of a usage-statistics event.
package com.intellij.internal.statistic.eventLog.events;

public class ClassEventField extends EventField<Class<?>> {
  public ClassEventField(String name) {
    super(name);
  }
}
