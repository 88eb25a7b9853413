// Stand-in for the host platform: how a usage view is titled and what it shows.
package com.intellij.usages;

public class UsageViewPresentation {
  private boolean myCodeUsages = true;

  /** True when the view shows usages in code (not text occurrences). */
  public boolean isCodeUsages() {
    return myCodeUsages;
  }

  public void setCodeUsages(boolean codeUsages) {
    myCodeUsages = codeUsages;
  }
}
