// Stand-in for the host platform: a project's hierarchy view options.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Options stay in memory per project, unlike the platform's, which persist with the project.
 */
public final class HierarchyBrowserManager {
  public static final class State {
    public boolean SORT_ALPHABETICALLY;
  }

  private static final Map<Project, HierarchyBrowserManager> ourInstances = new WeakHashMap<>();
  private final State myState = new State();

  public static synchronized HierarchyBrowserManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new HierarchyBrowserManager());
  }

  public State getState() {
    return myState;
  }
}
