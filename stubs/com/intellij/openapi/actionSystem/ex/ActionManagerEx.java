// Stand-in for the host platform: the action manager's performing of an action, with its before/after callbacks.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.AnActionResult;

public class ActionManagerEx extends ActionManager {
  /** Runs [performAction] for the action when the event's presentation lets it run. */
  public AnActionResult performWithActionCallbacks(AnAction action, AnActionEvent event, Runnable performAction) {
    if (!event.getPresentation().isEnabled()) return AnActionResult.IGNORED;
    // Calls no before/after listeners, unlike the platform.
    performAction.run();
    return AnActionResult.PERFORMED;
  }
}
