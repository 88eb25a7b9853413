// Stand-in for the host platform: a place a file can be selected in (a view, a tool window).
package com.intellij.ide;

public interface SelectInTarget {
  default String getMinorViewId() {
    return null;
  }
}
