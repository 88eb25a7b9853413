// Stand-in for the host platform: where a run configuration is asked for (a location in the project).
package com.intellij.execution.actions;

import com.intellij.execution.Location;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class ConfigurationContext {
  private final Location<?> myLocation;

  private ConfigurationContext(Location<?> location) {
    myLocation = location;
  }

  public static ConfigurationContext createEmptyContextForLocation(Location<?> location) {
    return new ConfigurationContext(location);
  }

  public Location<?> getLocation() {
    return myLocation;
  }

  public PsiElement getPsiLocation() {
    return myLocation == null ? null : myLocation.getPsiElement();
  }

  public Project getProject() {
    return myLocation == null ? null : myLocation.getProject();
  }
}
