// Stand-in for the host platform: an inspection as it stands in an inspection profile.
package com.intellij.codeInspection;

public abstract class InspectionProfileEntry {
  /** The class name without its "Inspection" suffix. */
  public String getShortName() {
    String name = getClass().getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }
}
