/*
 * Base for editor actions that insert text at carets. The update method shows the action only
 * where isEnabled accepts the project, editor and file. The actionPerformed method runs the
 * per-caret edit inside one write command named by getId. Subclasses supply the caret edit, the
 * command name and the file type names they accept.
 */
package org.jetbrains.plugins.ruby.ruby.actions.editor;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

public abstract class RubyEditorAction extends AnAction implements DumbAware {
  public final void execute(final @Nullable Editor editor) {
    assert editor != null;
    // The subclass edit runs once per caret, so multi-caret editing inserts text at every caret.
    editor.getCaretModel().runForEachCaret(this::execute);
  }

  protected abstract void execute(@NotNull Caret caret);

  @NlsContexts.Command
  public abstract String getId();

  /**
   * Null means Ruby files only; otherwise these are file type names compared exactly with the
   * file's type name.
   */
  public abstract String @Nullable [] getFileTypes();

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    final Project project = e.getData(CommonDataKeys.PROJECT);
    final Editor editor = e.getData(CommonDataKeys.EDITOR);
    final PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    // The read-only check runs inside the write command; if the file is read-only and not made
    // writable, the edit is skipped.
    WriteCommandAction.runWriteCommandAction(project, getId(), null, () -> {
      if (file != null && project != null && !CommonRefactoringUtil.checkReadOnlyStatus(project, file)) {
        return;
      }
      execute(editor);
    });
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    final Project project = e.getData(CommonDataKeys.PROJECT);
    final Editor editor = e.getData(CommonDataKeys.EDITOR);
    final PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    e.getPresentation().setEnabledAndVisible(isEnabled(project, editor, file));
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // The update method is called on a background thread and only reads data from the event.
    return ActionUpdateThread.BGT;
  }

  /**
   * Example: fileTypes {"ERB"} with a Ruby file gives false, and null fileTypes with no PSI file
   * gives true.
   */
  protected boolean isEnabled(final Project project, final Editor editor, final PsiFile file) {
    if (project == null || editor == null) {
      return false;
    }
    String[] fileTypes = getFileTypes();
    if (fileTypes != null) {
      if (file == null) return false;

      String name = file.getFileType().getName();
      for (String type : fileTypes) {
        if (name.equals(type)) {
          return true;
        }
      }

      return false;
    }

    // With no type list, a missing PSI file still enables the action; otherwise the file's type
    // must be Ruby.
    return file == null || RubyFileType.RUBY == file.getFileType();
  }
}
