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
}
