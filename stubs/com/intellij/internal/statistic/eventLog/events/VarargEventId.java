// Stand-in for the host platform: a usage-statistics event with any fields. Statistics are not collected
// here, so logging records nothing.
package com.intellij.internal.statistic.eventLog.events;

import java.util.List;

public class VarargEventId {
  public void log(List<?> pairs) {
  }
}
