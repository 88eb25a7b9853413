// Stand-in for the host platform: a call or block on the current line that "smart step into" can enter.
package com.intellij.xdebugger.stepping;

import com.intellij.openapi.util.TextRange;

import javax.swing.Icon;

public abstract class XSmartStepIntoVariant {
  public Icon getIcon() {
    return null;
  }

  public abstract String getText();

  public TextRange getHighlightRange() {
    return null;
  }

  public String getDescription() {
    return null;
  }
}
