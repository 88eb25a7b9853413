// Stand-in for the host platform: an inspection with its settings in a profile.
package com.intellij.codeInspection.ex;

public interface Tools {
  String getShortName();

  boolean isEnabled();

  InspectionToolWrapper<?, ?> getTool();
}
