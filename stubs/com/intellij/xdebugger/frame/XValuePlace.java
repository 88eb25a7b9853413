// Stand-in for the host platform: where a value is shown: in the variables tree or in a tooltip.
package com.intellij.xdebugger.frame;

public enum XValuePlace {
  TREE, TOOLTIP
}
