// Stand-in for the host platform: an action group holding a list of actions.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * An action group keeping its children in insertion order, skipping nulls in addAll.
 */
public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> actions = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(AnAction... actions) {
    addAll(actions);
  }

  public final synchronized void add(AnAction action) {
    actions.add(action);
  }

  public final synchronized void addAll(AnAction... actions) {
    for (AnAction action : actions) {
      if (action != null) this.actions.add(action);
    }
  }

  public final synchronized void removeAll() {
    actions.clear();
  }

  @Override
  public synchronized AnAction[] getChildren(AnActionEvent e) {
    return actions.toArray(new AnAction[0]);
  }

  /** The children as added. */
  public synchronized AnAction[] getChildren(ActionManager actionManager) {
    return actions.toArray(new AnAction[0]);
  }
}
