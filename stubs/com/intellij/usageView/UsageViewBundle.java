// Stand-in for the host platform: the usages view's message bundle. Its texts are not here: a message is its key and arguments.
package com.intellij.usageView;

public final class UsageViewBundle {
  private UsageViewBundle() {
  }

  public static String message(String key, Object... params) {
    return params.length == 0 ? key : key + " " + java.util.Arrays.toString(params);
  }

  /** How many references in how many files. */
  public static String getReferencesString(int usagesCount, int filesCount) {
    return message("usage.view.references.in.files", usagesCount, filesCount);
  }
}
