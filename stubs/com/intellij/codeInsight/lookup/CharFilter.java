// Stand-in for the host platform: what a character typed while the completion list is shown does.
package com.intellij.codeInsight.lookup;

public abstract class CharFilter {
  public enum Result {
    ADD_TO_PREFIX, SELECT_ITEM_AND_FINISH_LOOKUP, HIDE_LOOKUP
  }
}
