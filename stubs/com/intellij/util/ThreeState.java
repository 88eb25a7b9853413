// Stand-in for the host platform: yes, no, or not decided.
package com.intellij.util;

import java.util.Collection;

public enum ThreeState {
  YES, NO, UNSURE;

  public static ThreeState fromBoolean(boolean value) {
    return value ? YES : NO;
  }

  /** The one state all the given states share; UNSURE when they differ or there are none. */
  public static ThreeState merge(Collection<ThreeState> states) {
    ThreeState result = null;
    for (ThreeState state : states) {
      if (result == null) result = state;
      else if (result != state) return UNSURE;
    }
    return result == null ? UNSURE : result;
  }

  /** YES if any state is YES, else UNSURE if any is UNSURE, else NO. */
  public static ThreeState mostPositive(Iterable<ThreeState> states) {
    ThreeState result = NO;
    for (ThreeState state : states) {
      if (state == YES) return YES;
      if (state == UNSURE) result = UNSURE;
    }
    return result;
  }
}
