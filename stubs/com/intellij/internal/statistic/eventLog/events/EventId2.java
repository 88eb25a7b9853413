// Stand-in for the host platform: a usage-statistics event with two fields. Statistics are not collected
// here, so logging records nothing.
package com.intellij.internal.statistic.eventLog.events;

public class EventId2<T1, T2> {
  public void log(T1 value1, T2 value2) {
  }
}
