/*
 * Handles Smart Enter inside a Ruby code tag of an ERB file by closing an open block statement.
 * process finds the ERB element at the caret, and when its parent is a code injection tag it hands
 * over to processEnterInRubyInjection. That method looks for an enclosing block statement with no
 * end token. If it finds one, it inserts an end tag on a new line after the injection tag, using
 * that tag's indentation, and then runs the ordinary Enter action. Returning false leaves the
 * keystroke to other processors.
 */
package org.jetbrains.plugins.ruby.erb.codeInsight;

import com.intellij.codeInsight.editorActions.smartEnter.SmartEnterProcessor;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.ErbLanguage;
import org.jetbrains.plugins.ruby.erb.psi.ErbCodeInjectionTag;
import org.jetbrains.plugins.ruby.erb.psi.ErbRubyFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBlockStatement;

public final class ErbRubySmartEnterProcessor extends SmartEnterProcessor {
  @NonNls private static final String END_TAG = "<% end %>";

  @Override
  public boolean process(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // Any PsiFile that is not an ErbRubyFile is declined at once.
    if (!(psiFile instanceof ErbRubyFile)) return false;

    final int offset = editor.getCaretModel().getOffset();
    final FileViewProvider viewProvider = psiFile.getViewProvider();
    // The lookup uses the ERB-language tree of the view provider rather than the Ruby one, so the
    // element's parent can be the injection tag itself.
    final PsiElement erbAtCaret = viewProvider.findElementAt(offset, ErbLanguage.INSTANCE);
    if (erbAtCaret != null) {
      final PsiElement parent = erbAtCaret.getParent();
      if (parent instanceof ErbCodeInjectionTag) {
        PsiElement injectionTag = parent;
        if (processEnterInRubyInjection(editor, psiFile, injectionTag)) return true;
      }
    }

    return false;
  }

  private boolean processEnterInRubyInjection(Editor editor, PsiFile psiFile, PsiElement injectionTag) {
    final PsiElement atCaret = getStatementAtCaret(editor, psiFile);
    final int erbStartOffset = injectionTag.getTextRange().getStartOffset();
    final int erbEndOffset = injectionTag.getTextRange().getEndOffset();

    RBlockStatement stmt = findUnclosedBlockStatement(atCaret);

    if (stmt != null) {
      // insert the missing <% end %> on a new line after the injection tag
      final String whitespaceText = ErbEditUtil.getIndentAt(psiFile, erbStartOffset);
      editor.getDocument().insertString(erbEndOffset, "\n" + whitespaceText + END_TAG);
      editor.getCaretModel().moveToOffset(erbEndOffset); // caret must be before "<% end %>"

      // Enter then splits the line at the caret, which leaves a new line between the opening tag
      // and the inserted end tag.
      final EditorActionHandler handler = EditorActionManager.getInstance().getActionHandler(IdeActions.ACTION_EDITOR_ENTER);
      handler.execute(editor, editor.getCaretModel().getCurrentCaret(), DataManager.getInstance().getDataContext(editor.getComponent()));
      return true;
    }
    return false;
  }

  /**
   * Walks outward from the caret through the enclosing block statements. It returns the innermost
   * one that lacks an end token, or null when there is none or every one is closed.
   */
  @Nullable
  private static RBlockStatement findUnclosedBlockStatement(PsiElement atCaret) {
    RBlockStatement stmt = PsiTreeUtil.getParentOfType(atCaret, RBlockStatement.class);
    while (stmt != null) {
      if (stmt.getEndToken() == null) {
        return stmt;
      }
      stmt = PsiTreeUtil.getParentOfType(stmt, RBlockStatement.class);
    }
    return null;
  }
}
