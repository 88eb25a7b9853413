// Stand-in for the host platform: where an element lies relative to a selected range.
package com.intellij.codeInsight.codeFragment;

public enum Position {
  BEFORE, INSIDE, AFTER
}
