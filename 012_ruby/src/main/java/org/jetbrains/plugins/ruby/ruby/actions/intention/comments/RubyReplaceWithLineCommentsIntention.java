/*
 * Turns the block comment under the caret into line comments by editing the editor document.
 * isAvailable accepts only block-comment tokens in a language that has a commenter. invoke deletes
 * the block suffix, inserts a line comment prefix after each newline, deletes the block prefix,
 * and commits. Edits run from the end of the comment towards its start, and all offsets come from
 * the unchanged PSI text, so each edit lands before the ones already made.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.comments;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.lang.Commenter;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageCommenters;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

public final class RubyReplaceWithLineCommentsIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
    @Override
    public @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
        return RBundle.message("ruby.intentions.replace.with.line.comments");
    }

    @Override
    public @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
        return RBundle.message("ruby.intentions.replace.with.line.comments");
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        final Language language = element.getLanguage();
        final Commenter commenterForLanguage = LanguageCommenters.INSTANCE.forLanguage(language);
        // Uses the same rule as the block-comment intention: the line prefix, plus a space when
        // code style asks for one.
        final String lineCommentPrefix = getCommentPrefix(editor, commenterForLanguage, element);

        // Both delimiters must exist, because their lengths locate the text to delete at each end
        // of the comment.
        final String blockCommentPrefix = Objects.requireNonNull(commenterForLanguage.getBlockCommentPrefix());
        final String blockCommentSuffix = Objects.requireNonNull(commenterForLanguage.getBlockCommentSuffix());
        final Document document = editor.getDocument();

        final int offset = element.getTextOffset();
        final int textLength = element.getTextLength();

        // Removes the suffix that ends the comment's text.
        document.deleteString(offset + textLength - blockCommentSuffix.length(), offset + textLength);

        // Walk newlines backwards, prefixing each following line; empty lines get the trimmed prefix
        int idx = textLength - blockCommentSuffix.length();
        // element.getText() still returns the text from before the edits, so each idx is a
        // position in the original comment. Each newline found becomes the exclusive end of the
        // next search, and the loop stops when lastIndexOf returns -1.
        while ((idx = StringUtil.lastIndexOf(element.getText(), '\n', 0, idx)) >= 0) {
            // A line counts as empty when the character after the newline is another newline.
            // Trimming then turns a prefix such as "# " into "#", so no trailing space is left on
            // that line.
            final String prefix = element.getText().charAt(idx + 1) != '\n' ? lineCommentPrefix : lineCommentPrefix.trim();
            document.insertString(offset + idx + 1, prefix);
        }

        // This is done last because deleting at the start would shift every offset used above.
        document.deleteString(offset, offset + blockCommentPrefix.length());

        PsiDocumentManager.getInstance(project).commitDocument(document);
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
        if (LanguageCommenters.INSTANCE.forLanguage(element.getLanguage()) == null) {
            return false;
        }

        return RubyTokenTypes.tBLOCK_COMMENT == PsiUtilCore.getElementType(element);
    }

    private static @NotNull String getCommentPrefix(@NotNull Editor editor, @NotNull Commenter commenter, @NotNull PsiElement context) {
        final String prefix = StringUtil.notNullize(commenter.getLineCommentPrefix());
        final boolean addSpace = CodeStyle.getSettings(editor).getCommonSettings(context.getLanguage()).LINE_COMMENT_ADD_SPACE;
        return addSpace ? prefix + ' ' : prefix;
    }
}
