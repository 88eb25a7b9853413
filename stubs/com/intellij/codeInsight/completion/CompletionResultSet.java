// Stand-in for the host platform: collects the items a completion offers.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public abstract class CompletionResultSet {
  private boolean myStopped;

  public abstract void addElement(LookupElement element);

  public void addAllElements(Iterable<? extends LookupElement> elements) {
    for (LookupElement element : elements) addElement(element);
  }

  public void stopHere() {
    myStopped = true;
  }

  public boolean isStopped() {
    return myStopped;
  }
}
