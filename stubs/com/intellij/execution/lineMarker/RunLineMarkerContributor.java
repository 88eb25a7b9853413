// Stand-in for the host platform: puts run markers in the gutter of runnable elements; registered per language.
package com.intellij.execution.lineMarker;

import com.intellij.execution.TestStateStorage;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.function.Function;

import javax.swing.Icon;

public abstract class RunLineMarkerContributor {
  public static final Function<PsiElement, String> RUN_TEST_TOOLTIP_PROVIDER = element -> "Run Test";

  /** The marker of an element: its icon, the actions it offers and its tooltip. */
  public static class Info {
    public final Icon icon;
    public final AnAction[] actions;
    public final Function<? super PsiElement, String> tooltipProvider;

    public Info(Icon icon, AnAction[] actions, Function<? super PsiElement, String> tooltipProvider) {
      this.icon = icon;
      this.actions = actions;
      this.tooltipProvider = tooltipProvider;
    }
  }

  public abstract Info getInfo(PsiElement element);

  /** The icon of the test at the url by how its last run went: failed, passed, or not run yet. */
  protected static Icon getTestStateIcon(String url, Project project, boolean isClass) {
    TestStateStorage.Record state = TestStateStorage.getInstance(project).getState(url);
    if (state == null) return isClass ? AllIcons.RunConfigurations.TestState.Run_run : AllIcons.RunConfigurations.TestState.Run;
    return state.failed ? AllIcons.RunConfigurations.TestState.Red2 : AllIcons.RunConfigurations.TestState.Green2;
  }
}
