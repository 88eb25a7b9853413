// Stand-in for the host platform: a project's inspection profiles, with the one in use.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.WeakHashMap;

public class InspectionProjectProfileManager {
  private static final Map<Project, InspectionProjectProfileManager> INSTANCES = new WeakHashMap<>();

  /**
   * This stub makes one profile per manager and nothing replaces it, unlike the platform, where
   * the current profile follows the project's settings.
   */
  private final InspectionProfileImpl myCurrentProfile = new InspectionProfileImpl();

  public static InspectionProjectProfileManager getInstance(Project project) {
    synchronized (INSTANCES) {
      return INSTANCES.computeIfAbsent(project, p -> new InspectionProjectProfileManager());
    }
  }

  public InspectionProfileImpl getCurrentProfile() {
    return myCurrentProfile;
  }
}
