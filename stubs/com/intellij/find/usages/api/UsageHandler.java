// Stand-in for the host platform: how the usages of a search target are searched and shown.
package com.intellij.find.usages.api;

public class UsageHandler {
  private final String mySearchString;

  private UsageHandler(String searchString) {
    mySearchString = searchString;
  }

  /** A handler without options, searching for the given text. */
  public static UsageHandler createEmptyUsageHandler(String targetName) {
    return new UsageHandler(targetName);
  }

  public String getSearchString() {
    return mySearchString;
  }
}
