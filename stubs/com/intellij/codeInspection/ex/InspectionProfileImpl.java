// Stand-in for the host platform: an inspection profile holding which tools are enabled.
package com.intellij.codeInspection.ex;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.project.Project;
import com.intellij.profile.ProfileChangeAdapter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InspectionProfileImpl implements InspectionProfile {
  private final Map<String, Boolean> myEnabled = new ConcurrentHashMap<>();

  @Override
  public boolean isToolEnabled(HighlightDisplayKey key) {
    // A tool that was never set is off, unlike the platform, which follows the tool's
    // enabledByDefault.
    return key != null && myEnabled.getOrDefault(key.getShortName(), false);
  }

  /** Sets the tool's state and tells the project's listeners the profile changed. */
  public void setToolEnabled(String toolShortName, boolean enabled, Project project) {
    HighlightDisplayKey.register(toolShortName);
    myEnabled.put(toolShortName, enabled);
    if (project != null) {
      project.getMessageBus().syncPublisher(ProfileChangeAdapter.TOPIC).profileChanged(this);
    }
  }
}
