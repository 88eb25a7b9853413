// Stand-in for the host platform: one step of an inspection run, counting the work done in it.
package com.intellij.codeInspection.ex;

public class JobDescriptor {
  private final String myDisplayName;
  private int myDoneAmount;

  public JobDescriptor(String displayName) {
    myDisplayName = displayName;
  }

  public int getDoneAmount() {
    return myDoneAmount;
  }

  public void setDoneAmount(int doneAmount) {
    myDoneAmount = doneAmount;
  }
}
