// Stand-in for the host platform: yes, no, or not decided.
package com.intellij.util;

public enum ThreeState {
  YES, NO, UNSURE
}
