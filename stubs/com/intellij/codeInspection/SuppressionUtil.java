// Stand-in for the host platform: reading suppression comments.
package com.intellij.codeInspection;

public final class SuppressionUtil {
  public static final String ALL = "ALL";

  private SuppressionUtil() {
  }

  /** Whether the comma-separated ids of a suppression comment name the tool, or ALL. */
  public static boolean isInspectionToolIdMentioned(String inspectionsList, String inspectionToolID) {
    for (String id : inspectionsList.split("[, ]")) {
      String trimmed = id.trim();
      if (trimmed.equals(inspectionToolID) || trimmed.equals(ALL)) return true;
    }
    return false;
  }
}
