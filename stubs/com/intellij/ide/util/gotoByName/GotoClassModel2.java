// Stand-in for the host platform: the model of Go to Class: the classes of a name, from the indexes (none here).
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.util.indexing.FindSymbolParameters;

public class GotoClassModel2 implements ChooseByNameModel {
  private final Project project;

  public GotoClassModel2(Project project) {
    this.project = project;
  }

  public Project getProject() {
    return project;
  }

  public Object[] getElementsByName(String name, FindSymbolParameters parameters, ProgressIndicator canceled) {
    return new Object[0];
  }

  @Override
  public String getPromptText() {
    return "Enter class name:";
  }
}
