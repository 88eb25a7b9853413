// Stand-in for the host platform: holds components shown to a client only (not on this machine's screen), so that
// they count as showing while they are.
package com.intellij.ide.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ShowingContainer {
  private static final ShowingContainer INSTANCE = new ShowingContainer();
  private final Set<Component> components = ConcurrentHashMap.newKeySet();

  public static ShowingContainer getInstance(Project project) {
    return INSTANCE;
  }

  public void add(Component component) {
    components.add(component);
  }

  public void remove(Component component) {
    components.remove(component);
  }
}
