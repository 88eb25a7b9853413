// Stand-in for the host platform: an enum field of a usage-statistics event, with the text each value is logged as.
package com.intellij.internal.statistic.eventLog.events;

import java.util.function.Function;

public class EnumEventField<T extends Enum<T>> extends EventField<T> {
  private final Function<T, String> transform;

  public EnumEventField(String name, Function<T, String> transform) {
    super(name);
    this.transform = transform;
  }

  public String transform(T value) {
    return transform.apply(value);
  }
}
