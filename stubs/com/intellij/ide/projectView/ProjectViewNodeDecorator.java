// Stand-in for the host platform: changes how project-view nodes are shown; registered as projectViewNodeDecorator
// extensions.
package com.intellij.ide.projectView;

public interface ProjectViewNodeDecorator {
  void decorate(ProjectViewNode<?> node, PresentationData data);
}
