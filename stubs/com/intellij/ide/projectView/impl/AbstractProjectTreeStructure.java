// Stand-in for the host platform: the project view's tree with its view settings.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.project.Project;

public abstract class AbstractProjectTreeStructure extends ProjectAbstractTreeStructureBase implements ViewSettings {
  protected AbstractProjectTreeStructure(Project project) {
    super(project);
  }
}
