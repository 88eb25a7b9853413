// Stand-in for the host platform: adds a group of actions to the keymap settings (null: none).
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;

public interface KeymapExtension {
  KeymapGroup createGroup(Condition<? super AnAction> filtered, Project project);
}
