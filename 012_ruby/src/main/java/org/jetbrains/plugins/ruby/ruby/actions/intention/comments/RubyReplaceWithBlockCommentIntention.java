/*
 * Turns a run of consecutive Ruby line comments around the caret into one block comment.
 * isAvailable offers the intention only when three conditions hold: the element is a line-comment
 * token, its language has a commenter, and every comment in the run collected by getComments
 * starts its line. invoke then edits the editor document directly. It wraps the run in the
 * commenter's block delimiters, strips each line's comment prefix, and commits the document at the
 * end.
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
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.DocumentUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

/**
 * Marked DumbAware so the platform can offer it while indexes are being built as well.
 */
public final class RubyReplaceWithBlockCommentIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
    @Override
    public @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
        return RBundle.message("ruby.intentions.replace.with.block.comment");
    }

    @Override
    public @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
        return RBundle.message("ruby.intentions.replace.with.block.comment");
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        // Relies on isAvailable having returned true, so the commenter is non-null and the element
        // is a line-comment PsiComment.
        final Language language = element.getLanguage();
        final Commenter commenterForLanguage = LanguageCommenters.INSTANCE.forLanguage(language);
        // This is the text to strip from the start of each comment line.
        final String prefix = getCommentPrefix(editor, commenterForLanguage, element);

        final List<PsiComment> commentSequence = getComments((PsiComment)element);

        // The run always contains the element itself, so the first and last items exist.
        final PsiComment firstComment = Objects.requireNonNull(ContainerUtil.getFirstItem(commentSequence));
        final PsiComment lastComment = Objects.requireNonNull(ContainerUtil.getLastItem(commentSequence));

        final Document document = editor.getDocument();
        // The suffix goes in first, at the end of the last comment. PSI offsets are not updated
        // until the commit, and an edit at the end leaves every earlier offset unchanged.
        document.insertString(
                lastComment.getTextOffset() + lastComment.getTextLength(),
                StringUtil.notNullize(commenterForLanguage.getBlockCommentSuffix())
        );
        // Strip line prefixes from the end so earlier offsets stay valid
        for (PsiComment comment : ContainerUtil.reverse(commentSequence)) {
            // Only the part of the comment that matches the expected prefix is removed. With the
            // prefix "# ", a comment "#x" loses just "#", while "# x" loses two characters.
            final int prefixLen = StringUtil.commonPrefixLength(comment.getText(), prefix);
            document.deleteString(comment.getTextOffset(), comment.getTextOffset() + prefixLen);
        }
        // The block prefix is inserted last, because inserting at the start would shift every
        // later offset used above.
        document.insertString(
                firstComment.getTextOffset(),
                StringUtil.notNullize(commenterForLanguage.getBlockCommentPrefix())
        );

        PsiDocumentManager.getInstance(project).commitDocument(document);
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
        if (LanguageCommenters.INSTANCE.forLanguage(element.getLanguage()) == null) {
            return false;
        }
        // This check guards the cast in getComments, so only line-comment tokens reach it.
        if (RubyTokenTypes.TLINE_COMMENT != PsiUtilCore.getElementType(element)) {
            return false;
        }

        final List<PsiComment> comments = getComments((PsiComment)element);
        final Document document = editor.getDocument();
        // Rejects the whole run if any comment in it follows other text on its line.
        return ContainerUtil.all(comments, comment -> DocumentUtil.isAtLineStart(comment.getTextOffset(), document));
    }

    /**
     * Collects the contiguous line comments around the given one in document order. Earlier
     * comments are prepended one by one and later ones appended, so the list starts at the topmost
     * comment. A LinkedList keeps the repeated add at index 0 cheap.
     */
    private static List<PsiComment> getComments(@NotNull PsiComment comment) {
        final List<PsiComment> commentSequence = new LinkedList<>();
        commentSequence.add(comment);
        {
            PsiComment prev = comment;
            while ((prev = RubyCommentsUtilCore.getPrevComment(prev, RubyTokenTypes.TLINE_COMMENT)) != null) {
                commentSequence.add(0, prev);
            }
        }
        {
            PsiComment next = comment;
            while ((next = RubyCommentsUtil.getNextComment(next, RubyTokenTypes.TLINE_COMMENT)) != null) {
                commentSequence.add(next);
            }
        }
        return commentSequence;
    }

    /**
     * Returns the commenter's line comment prefix, with one space appended when the language's
     * LINE_COMMENT_ADD_SPACE code style option is on; a null prefix becomes the empty string.
     */
    private static @NotNull String getCommentPrefix(@NotNull Editor editor, @NotNull Commenter commenter, @NotNull PsiElement context) {
        final String prefix = StringUtil.notNullize(commenter.getLineCommentPrefix());
        final boolean addSpace = CodeStyle.getSettings(editor).getCommonSettings(context.getLanguage()).LINE_COMMENT_ADD_SPACE;
        return addSpace ? prefix + ' ' : prefix;
    }
}
