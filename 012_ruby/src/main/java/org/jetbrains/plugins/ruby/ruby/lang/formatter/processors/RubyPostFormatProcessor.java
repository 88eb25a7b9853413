/*
 * Runs after formatting on Ruby files and deletes each semicolon that sits directly in a construct
 * listed in RubySpacingProcessor.POSSIBLE_SINGLE_LINERS when a soft newline follows it. A tree
 * visitor only records each deletion as a deferred edit that holds the semicolon's offsets from
 * before any edit. The edits then run last to first, and the document is committed so the PSI
 * matches the text again. The returned range is the requested one resized by the document's length
 * change.
 */
package org.jetbrains.plugins.ruby.ruby.lang.formatter.processors;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessor;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public final class RubyPostFormatProcessor implements PostFormatProcessor {
  @Override
  public @NotNull PsiElement processElement(@NotNull PsiElement source, @NotNull CodeStyleSettings settings) {
    // The range computed for the element's text is not used, and callers get the same element
    // back.
    processText(source.getContainingFile(), source.getTextRange(), settings);
    return source;
  }

  @Override
  public @NotNull TextRange processText(@Nullable PsiFile psiFile,
                                        @NotNull TextRange rangeToReformat,
                                        @NotNull CodeStyleSettings settings) {
    if (psiFile == null || !psiFile.isValid() || !psiFile.getLanguage().isKindOf(RubyLanguage.INSTANCE)) {
      return rangeToReformat;
    }

    PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(psiFile.getProject());

    Document document = psiDocumentManager.getDocument(psiFile);
    if (document == null) {
      return rangeToReformat;
    }

    // Pending PSI-driven changes must be flushed into the document before it is edited directly.
    psiDocumentManager.doPostponedOperationsAndUnblockDocument(document);

    final List<Runnable> adjustments = new ArrayList<>();

    psiFile.accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        TextRange elementRange = element.getTextRange();

        // Matching semicolons are leaves, so recursion only continues for other elements.
        if (PsiUtilCore.getElementType(element) == RubyTokenTypes.tSEMICOLON &&
            rangeToReformat.contains(elementRange) &&
            RubySpacingProcessor.POSSIBLE_SINGLE_LINERS.get().contains(PsiUtilCore.getElementType(element.getParent()))) {
          PsiElement nextSibling = element.getNextSibling();
          if (RubySpaceUtil.isSoftNewLine(nextSibling)) {
            adjustments.add(() -> document.deleteString(elementRange.getStartOffset(), elementRange.getEndOffset()));
          }
        } else {
          super.visitElement(element);
        }
      }
    });

    int oldDocumentLength = document.getTextLength();

    // Running from the last recorded edit backwards keeps the offsets of earlier ones valid,
    // because each deletion only shifts the text after it.
    for (int i = adjustments.size() - 1; i >= 0; i--) { // Apply back-to-front
      adjustments.get(i).run();
    }

    psiDocumentManager.commitDocument(document);

    // The delta is zero or negative. For example, removing two semicolons from range 0..50 yields
    // 0..48.
    return rangeToReformat.grown(document.getTextLength() - oldDocumentLength);
  }
}
