package org.jetbrains.plugins.ruby.ruby.inspections.hash;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;

/**
 * Removes a duplicated hash entry with its comma: the pair ({@code k => v}, {@code k: v}), the two-element array
 * ({@code [k, v]}) or, in the flat form {@code Hash[k, v, ...]}, the key and the value after it.
 */
final class RubyRemoveHashKeyFix extends RubyFix {
  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("inspection.duplicated.keys.in.hash.remove.fix");
  }

  @Override
  protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
    // The reported element is the duplicated key, or the association itself; which parent it has
    // tells the form of the entry.
    PsiElement key = descriptor.getPsiElement();
    PsiElement parent = key.getParent();
    // The whole association is the entry, e.g. k => v or k: v.
    if (key instanceof RAssoc) {
      removeWithComma(key, key);
    }
    else if (parent instanceof RAssoc) {
      removeWithComma(parent, parent);
    }
    else if (parent instanceof RArray) {
      removeWithComma(parent, parent);
    }
    else if (parent instanceof RArrayIndexing) {
      PsiElement value = nextElement(key);
      // With no value after the key, only the key is removed.
      removeWithComma(key, value != null ? value : key);
    }
  }

  /** The next Ruby element after the comma that follows the element, or null. */
  private static PsiElement nextElement(PsiElement element) {
    for (PsiElement e = element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (e instanceof RPsiElement) return e;
    }
    return null;
  }

  /** Deletes the siblings from first to last and the comma after them, or the comma before them at the end. */
  private static void removeWithComma(PsiElement first, PsiElement last) {
    PsiElement parent = first.getParent();
    PsiElement after = last.getNextSibling();
    while (after != null && !(after instanceof RPsiElement) && !isComma(after)) after = after.getNextSibling();
    // Deleting through the following comma keeps the list well formed; for the last entry the
    // comma before it is taken instead, e.g. removing b from [a, b] deletes ", b".
    if (isComma(after)) {
      parent.deleteChildRange(first, after);
      return;
    }
    PsiElement before = first.getPrevSibling();
    while (before != null && !(before instanceof RPsiElement) && !isComma(before)) before = before.getPrevSibling();
    parent.deleteChildRange(isComma(before) ? before : first, last);
  }

  private static boolean isComma(PsiElement element) {
    return element != null && element.getNode() != null && element.getNode().getElementType() == RubyTokenTypes.tCOMMA;
  }
}
