/*
 * Trims leftover text after a qualified-name completion: it finds the last qualified-name
 * reference just before the inserted text's tail, and when Tab chose the item it deletes whatever
 * of that reference still follows the insertion.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.model.psi.reference.RubyQualifiedNameSymbolReference;

public final class RubyAbsoluteQualifiedNameInsertHandler implements InsertHandler<LookupElement> {
  /**
   * Shared singleton; the private constructor keeps this the only instance.
   */
  public static final InsertHandler<LookupElement> INSTANCE = new RubyAbsoluteQualifiedNameInsertHandler();

  private RubyAbsoluteQualifiedNameInsertHandler() {
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    // Looks one character back from the tail so the element found is the inserted text, not what
    // follows it; Math.max keeps the offset at zero when the tail is at the start of the file.
    final PsiElement element = PsiUtilCore.getElementAtOffset(context.getFile(), Math.max(0, context.getTailOffset() - 1));
    // Takes the last matching reference in the element, or null when it has none.
    final RubyQualifiedNameSymbolReference reference = ContainerUtil.iterateAndGetLastItem(
      ExtensionsKt.findSymbolReferencesInElement(element, RubyQualifiedNameSymbolReference.class));
    // With no qualified-name reference there is nothing to trim.
    if (reference == null) return;

    // Replacing with Tab: drop the rest of the old reference after the inserted text
    if (context.getCompletionChar() == '\t') {
      final int startOffset = context.getTailOffset();
      final int tailOffset = reference.getElement().getTextRange().getEndOffset();
      // When the reference already ends at the tail, nothing is left over and the delete is
      // skipped.
      if (startOffset != tailOffset) {
        context.getDocument().deleteString(startOffset, tailOffset);
      }
    }
  }
}
