// Stand-in for the host platform: the usage view of a project; its component is an empty panel here.
package com.intellij.usages.impl;

import com.intellij.openapi.project.Project;
import com.intellij.usages.UsageView;
import com.intellij.usages.UsageViewPresentation;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class UsageViewImpl implements UsageView {
  private final Project myProject;
  private final UsageViewPresentation myPresentation;
  private final JPanel myComponent = new JPanel();

  public UsageViewImpl(Project project, UsageViewPresentation presentation) {
    myProject = project;
    myPresentation = presentation;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public UsageViewPresentation getPresentation() {
    return myPresentation;
  }

  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  @Override
  public void dispose() {
  }
}
