/*
 * Rewrites a one-line ERB code tag whose content starts with "#" into an ERB comment tag.
 * isAvailable and invoke each find the ERB code injection tag at the caret on their own;
 * isAvailable accepts only files whose base language is ERB and tags whose trimmed text begins
 * with "#" and has no line break. invoke then replaces the whole tag in the document with the
 * comment delimiters around the text after the first "#".
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.erb;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.erb.ErbLanguage;
import org.jetbrains.plugins.ruby.erb.psi.ErbCodeInjectionTag;

public final class ErbCommentConvertIntention implements IntentionAction, DumbAware {

  private static final String ERB_COMMENT_PREFIX = "<%#";
  private static final String ERB_COMMENT_POSTFIX = "%>";

  @Override
  public @NotNull String getText() {
    return getMessage();
  }

  @Override
  public @NotNull String getFamilyName() {
    return getMessage();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
    final Language baseLanguage = psiFile.getViewProvider().getBaseLanguage();
    if (!(baseLanguage instanceof ErbLanguage)) return false;

    // The element is looked up in the ERB tree of the view provider, not in the tree of another
    // language the file holds.
    final PsiElement tagElement = psiFile.getViewProvider().findElementAt(
      editor.getCaretModel().getOffset(), ErbLanguage.INSTANCE);

    final ErbCodeInjectionTag injectionTag = PsiTreeUtil.getParentOfType(tagElement, ErbCodeInjectionTag.class);
    if (injectionTag == null) return false;

    final String tagText = injectionTag.getTagText().trim();
    // Tag text spanning more than one line is rejected, so content on later lines is never folded
    // into the comment.
    return tagText.startsWith("#") && !tagText.contains("\n");
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
    final PsiElement tagElement = psiFile.getViewProvider().findElementAt(
      editor.getCaretModel().getOffset(), ErbLanguage.INSTANCE);

    final ErbCodeInjectionTag injectionTag = PsiTreeUtil.getParentOfType(tagElement, ErbCodeInjectionTag.class);
    // The tag is looked up again because invoke is a separate call from isAvailable.
    if (injectionTag == null) return;

    final String text = injectionTag.getTagText();
    final TextRange range = injectionTag.getTextRange();
    final Document document = editor.getDocument();
    // Text before the first "#" is dropped; tag text " # note " becomes "<%#" + " note " + "%>",
    // that is "<%# note %>".
    document.replaceString(
      range.getStartOffset(), range.getEndOffset(), ERB_COMMENT_PREFIX + text.substring(text.indexOf("#") + 1) + ERB_COMMENT_POSTFIX);
    // The document is committed so that the PSI tree matches the edited text.
    PsiDocumentManager.getInstance(project).commitDocument(document);
  }

  @Override
  public boolean startInWriteAction() {
    // Returns true because invoke edits the document directly.
    return true;
  }

  /**
   * The same bundle message serves as both the action text and the family name.
   */
  public static @IntentionName String getMessage() {
    return RBundle.message("ruby.intentions.erb.convert.name");
  }
}
