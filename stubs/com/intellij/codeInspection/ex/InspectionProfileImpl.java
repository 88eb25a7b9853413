// Stand-in for the host platform: an inspection profile holding which tools are enabled.
package com.intellij.codeInspection.ex;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InspectionProfileImpl {
  private final Map<String, Boolean> myEnabled = new ConcurrentHashMap<>();

  public boolean isToolEnabled(HighlightDisplayKey key) {
    return key != null && myEnabled.getOrDefault(key.getShortName(), false);
  }

  public void setToolEnabled(String toolShortName, boolean enabled, Project project) {
    HighlightDisplayKey.register(toolShortName);
    myEnabled.put(toolShortName, enabled);
  }
}
