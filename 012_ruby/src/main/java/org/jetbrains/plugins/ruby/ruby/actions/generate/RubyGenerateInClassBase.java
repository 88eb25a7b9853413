/*
 * Editor action base that is enabled only when the caret sits inside a Ruby class the subclass's
 * handler accepts, then runs that handler inside an undoable command. actionPerformed supplies the
 * interactive member chooser as the selection step, while performAction accepts any selection
 * function, so callers can pick members without a dialog. actionPerformed asserts a project and
 * editor, relying on update having enabled the action only when both exist.
 */
package org.jetbrains.plugins.ruby.ruby.actions.generate;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.DocCommandGroupId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;

import java.util.List;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public abstract class RubyGenerateInClassBase extends AnAction {

  @NotNull
  protected abstract RubyGeneratePropertyHandler getGenerateHandler();

  @Override
  public final void actionPerformed(@NotNull final AnActionEvent e) {
    final var project = e.getData(CommonDataKeys.PROJECT);
    assert project != null;
    final var editor = getEditor(e);
    assert editor != null;

    // The selection step is the handler's own selectMembers dialog, bound to this project.
    performAction(project, editor, (h, ms) -> h.selectMembers(project, ms));
  }

  public void performAction(@NotNull final Project project,
                            @NotNull final Editor editor,
                            @NotNull final BiFunction<
                                ? super RubyGeneratePropertyHandler,
                                ? super List<ClassMember>,
                                List<ClassMember>
                                > select) {
    // The class is resolved from the caret before the command runs and is asserted non-null, so
    // callers must place the caret inside a class.
    final var rClass = getRClass(editor);
    assert rClass != null;
    CommandProcessor.getInstance().executeCommand(
        project,
        () -> {
          // Skip when the editor is no longer shown, except in tests
          if (ApplicationManager.getApplication().isUnitTestMode() || editor.getContentComponent().isShowing()) {
            // The handler fetched here is also passed to the selection function, so selection
            // calls back into the same handler that inserts.
            final var handler = getGenerateHandler();
            handler.performRefactoring(
                project,
                editor,
                rClass,
                ms -> select.apply(handler, ms)
            );
          }
        },
        getCommandName(),
        DocCommandGroupId.noneGroupId(editor.getDocument())
    );
  }

  @Override
  @NotNull
  public ActionUpdateThread getActionUpdateThread() {
    // update is run on a background thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public final void update(@NotNull final AnActionEvent e) {
    final var project = e.getData(CommonDataKeys.PROJECT);
    final var editor = getEditor(e);
    boolean enabled = false;
    if (project != null && editor != null) {
      final var rClass = getRClass(editor);
      if (rClass != null) {
        // Visibility follows enablement, so the action is hidden rather than greyed out outside a
        // class or when the handler rejects it.
        enabled = getGenerateHandler().isValidFor(editor, rClass);
      }
    }
    e.getPresentation().setEnabledAndVisible(enabled);
  }

  @Nullable
  public static RClass getRClass(@NotNull final Editor editor) {
    final PsiElement element = PsiUtilBase.getElementAtCaret(editor);
    // Nearest RClass enclosing the caret element; null when there is no element or no enclosing
    // class.
    return element == null ? null : PsiTreeUtil.getParentOfType(element, RClass.class);
  }

  @Nullable
  protected static Editor getEditor(@NotNull final AnActionEvent e) {
    return e.getData(CommonDataKeys.EDITOR);
  }

  @NlsContexts.Command
  protected String getCommandName() {
    // The template description is preferred; without one, a bundled message is formatted with the
    // action's text.
    var name = getTemplatePresentation().getDescription();
    if (name == null) {
      name = RBundle.message("command.name.generate.description", getTemplatePresentation().getText());
    }
    return name;
  }
}
