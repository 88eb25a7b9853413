/*
 * Editor action that inserts a params lookup keyed by id at the caret and leaves the key selected;
 * it is enabled only in files that belong to a Rails application.
 */
package org.jetbrains.plugins.ruby.rails.actions.editor;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.actions.editor.RubyEditorAction;

public class InsertParamsAction extends RubyEditorAction {
    @Override
    public void execute(@NotNull final Caret caret) {
        Editor editor = caret.getEditor();
        EditorModificationUtil.insertStringAtCaret(editor, "params[:id]");
        // step back over "id]" and select "id" so it can be typed over
        caret.moveCaretRelatively(-3, 0, false, true);
        // With selection on, moving two characters right selects just the key, leaving the closing
        // bracket unselected.
        caret.moveCaretRelatively(2, 0, true, true);
    }

    @Override
    public String getId() {
        return "InsertParams";
    }

    @Override
    public String @Nullable [] getFileTypes() {
        return null;
    }

    @Override
    protected boolean isEnabled(Project project, Editor editor, PsiFile psiFile) {
        if (!super.isEnabled(project, editor, psiFile)) {
            return false;
        }
        // This runs only after the base checks pass; a null file, or one with no Rails
        // application, disables the action.
        return psiFile != null && RailsApp.fromPsiElement(psiFile) != null;
    }
}
