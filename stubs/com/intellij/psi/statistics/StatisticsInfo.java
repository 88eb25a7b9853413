// Stand-in for the host platform: what the completion statistics remember of a chosen item (its context and value).
package com.intellij.psi.statistics;

public class StatisticsInfo {
  public static final StatisticsInfo EMPTY = new StatisticsInfo("empty", "empty");

  private final String myContext;
  private final String myValue;

  public StatisticsInfo(String context, String value) {
    myContext = context;
    myValue = value;
  }

  public String getContext() {
    return myContext;
  }

  public String getValue() {
    return myValue;
  }
}
