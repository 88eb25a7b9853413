/*
 * Completes an ERB tag opener by appending a closing delimiter and placing the caret between two
 * spaces, ready for Ruby code.
 */
package org.jetbrains.plugins.ruby.erb.codeInsight.completion;

import com.intellij.codeInsight.completion.BasicInsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.psi.PsiDocumentManager;

import org.jetbrains.annotations.NotNull;

public class ErbTagInsertHandler extends BasicInsertHandler<LookupElement> {
    private static void insertRubyCodeCloseTag(Editor editor, final char completionChar) {
        // keep the completion char unless it is whitespace
        String separatorStr = (completionChar == ' ' || completionChar == '\n' || completionChar == '\r' ? "" : String.valueOf(completionChar)) + "  %>";
        EditorModificationUtil.insertStringAtCaret(editor, separatorStr);
        PsiDocumentManager.getInstance(editor.getProject()).commitDocument(editor.getDocument());
        // Moving three columns back from the end of "  %>" leaves the caret between the two
        // spaces.
        editor.getCaretModel().moveCaretRelatively(-3, 0, false, false, true);
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
        super.handleInsert(context, item);
        // The helper writes any non-whitespace completion char itself, so the default insertion is
        // switched off.
        context.setAddCompletionChar(false);
        insertRubyCodeCloseTag(context.getEditor(), context.getCompletionChar());
    }
}
