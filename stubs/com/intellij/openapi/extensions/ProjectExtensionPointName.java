// Stand-in for the host platform: an extension point whose extensions belong to a project; here they come from the
// descriptors as the application's do.
package com.intellij.openapi.extensions;

import com.intellij.openapi.project.Project;

import java.util.List;

public final class ProjectExtensionPointName<T> {
  private final ExtensionPointName<T> name;

  public ProjectExtensionPointName(String name) {
    this.name = new ExtensionPointName<>(name);
  }

  public List<T> getExtensions(Project project) {
    return name.getExtensionList();
  }
}
