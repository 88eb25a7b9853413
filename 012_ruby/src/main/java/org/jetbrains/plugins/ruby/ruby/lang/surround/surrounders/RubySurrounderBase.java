package org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders;

import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Wraps statements between a prefix (such as {@code if condition}) and a suffix ({@code end} unless a surrounder
 * says otherwise), then selects a range of the new element for the user to fill in.
 */
public abstract class RubySurrounderBase implements Surrounder {
  public abstract String getSurroundPrefix();

  /**
   * Keyword-delimited constructs close with end; brace forms override this.
   */
  public String getSurroundSuffix() {
    return "\nend";
  }

  /** The range of the new element to select, or null to select nothing. */
  public abstract TextRange getTextRange(RPsiElement element);

  @Override
  public boolean isApplicable(PsiElement[] elements) {
    // Any non-empty selection is accepted; surroundElements reads elements[0], so it needs at
    // least one.
    return elements.length > 0;
  }

  /** The text of the elements one after another (the statements with what stands between them). */
  public static String gatherText(PsiElement[] elements) {
    if (elements.length == 0) return "";
    // The file text from the first element's start to the last one's end, so comments and
    // whitespace between statements are kept. The elements must share one file and be in text
    // order.
    return elements[0].getContainingFile().getText().substring(elements[0].getTextRange().getStartOffset(),
                                                               elements[elements.length - 1].getTextRange().getEndOffset());
  }

  /** Replaces the elements by prefix, their text and suffix; the range the new element gives to select. */
  @Override
  public TextRange surroundElements(Project project, Editor editor, PsiElement[] elements) {
    Document document = editor.getDocument();
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
    int startOffset = elements[0].getTextRange().getStartOffset();
    // This is the same range gatherText reads, so the statements come back unchanged between
    // prefix and suffix.
    document.replaceString(startOffset, elements[elements.length - 1].getTextRange().getEndOffset(),
                           getSurroundPrefix() + gatherText(elements) + getSurroundSuffix());
    // Commits first so the PSI reflects the new text before it is searched.
    PsiDocumentManager.getInstance(project).commitDocument(document);
    // Without a PSI file the text is still replaced, but nothing is selected.
    if (file == null) return null;

    // The prefix's first token stands at the start; the statement it begins is the new element.
    RPsiElement insertedElement = PsiTreeUtil.getParentOfType(file.findElementAt(startOffset), RPsiElement.class);
    return insertedElement == null ? null : getTextRange(insertedElement);
  }
}
