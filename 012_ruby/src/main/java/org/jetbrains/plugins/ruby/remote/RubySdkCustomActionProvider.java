/*
 * Extension point for one extra action in the Ruby SDK chooser tree. getInstance looks up the
 * implementation as an application service and returns null if none is registered. createAction
 * builds the action for a project, that tree and a disposable.
 */
package org.jetbrains.plugins.ruby.remote;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.treeStructure.Tree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RubySdkCustomActionProvider {

  public static @Nullable
  RubySdkCustomActionProvider getInstance() {
    return ApplicationManager.getApplication().getService(RubySdkCustomActionProvider.class);
  }

  public abstract AnAction createAction(@NotNull Project project, @NotNull Tree sdkChooserTree, @NotNull Disposable disposable);
}
