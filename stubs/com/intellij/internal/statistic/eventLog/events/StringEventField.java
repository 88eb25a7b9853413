// Stand-in for the host platform: a text field of a usage-statistics event.
package com.intellij.internal.statistic.eventLog.events;

public class StringEventField extends EventField<String> {
  public StringEventField(String name) {
    super(name);
  }
}
