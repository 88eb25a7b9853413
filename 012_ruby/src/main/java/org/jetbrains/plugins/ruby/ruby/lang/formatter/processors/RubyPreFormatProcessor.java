/*
 * Before formatting Ruby code, and only when EMPTY_DECLARATIONS_STYLE equals 1, inserts a
 * semicolon where an empty body of a construct from RubySpacingProcessor.POSSIBLE_SINGLE_LINERS
 * follows a line break after a superclass, name or class-object element. The visitor records each
 * insertion as a deferred edit in document offsets. The edits are applied last to first, and then
 * the document is committed. The returned range stays relative to the given element and grows by
 * the inserted characters.
 */
package org.jetbrains.plugins.ruby.ruby.lang.formatter.processors;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.codeStyle.PreFormatProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.settings.RubyCodeStyleSettings;

public class RubyPreFormatProcessor implements PreFormatProcessor {
  /**
   * These are the element types that get a semicolon inserted after them when they are the last
   * non-blank sibling before an empty body.
   */
  private static final TokenSet TAILS_REQUIRES_SEMICOLON =
    TokenSet.create(RubyElementTypes.SUPER_CLASS, RubyElementTypes.NAME, RubyElementTypes.CLASS_OBJECT);

  @Override
  public @NotNull TextRange process(@NotNull ASTNode element, @NotNull TextRange rangeInElement) {
    PsiElement psiElement = element.getPsi();
    if (psiElement == null || !psiElement.isValid() || !psiElement.getLanguage().isKindOf(RubyLanguage.INSTANCE)) {
      return rangeInElement;
    }

    PsiFile containingFile = psiElement.getContainingFile();
    if (containingFile == null) {
      return rangeInElement;
    }

    RubyCodeStyleSettings rubySettings = RubyCodeStyleSettings.getInstance(psiElement);
    if (rubySettings.EMPTY_DECLARATIONS_STYLE != 1) {
      return rangeInElement;
    }

    PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(psiElement.getProject());

    Document document = psiDocumentManager.getDocument(containingFile);
    if (document == null) {
      return rangeInElement;
    }

    psiDocumentManager.doPostponedOperationsAndUnblockDocument(document);


    int elementStartOffset = psiElement.getTextRange().getStartOffset();
    // rangeInElement is relative to the element, while body ranges are document offsets, so it is
    // shifted by the element's start offset.
    TextRange rangeInDocument = rangeInElement.shiftRight(elementStartOffset);

    final List<Runnable> adjustments = new ArrayList<>();
    psiElement.accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRBodyStatement(@NotNull RBodyStatement rBodyStatement) {
        // Only empty bodies that lie fully inside the range are handled. Any other body statement
        // is searched recursively for nested ones.
        if (rBodyStatement.getTextRange().isEmpty() && rangeInDocument.contains(rBodyStatement.getTextRange())) {
          IElementType parentType = PsiUtilCore.getElementType(rBodyStatement.getParent());
          if (!RubySpacingProcessor.POSSIBLE_SINGLE_LINERS.get().contains(parentType)) {
            return;
          }

          PsiElement prevChild = rBodyStatement.getPrevSibling();
          int newLineOffset = -1;
          // Walks backwards over whitespace and empty siblings and keeps the offset of the
          // earliest end-of-line seen. It stops at the first sibling with text, which prevChild
          // then holds, or at null.
          while (prevChild != null) {
            if (RubySpaceUtil.isEol(prevChild)) {
              newLineOffset = prevChild.getTextOffset();
            } else if (!(prevChild instanceof PsiWhiteSpace) && !prevChild.getTextRange().isEmpty()) {
              break;
            }
            prevChild = prevChild.getPrevSibling();
          }

          // This final copy is needed because newLineOffset is reassigned, and a lambda can
          // capture only effectively final locals.
          int offsetToInsert = newLineOffset;

          // Example: the siblings NAME, an end-of-line at offset 9 and then the empty body give
          // newLineOffset 9 and a tail of type NAME, so ';' goes in at 9, before the line break.
          // If no end-of-line is found, nothing is inserted.
          if (newLineOffset > -1 && TAILS_REQUIRES_SEMICOLON.contains(PsiUtilCore.getElementType(prevChild))) {
            adjustments.add(() -> document.insertString(offsetToInsert, ";"));
          }
        } else {
          super.visitRBodyStatement(rBodyStatement);
        }
      }
    });

    int oldDocumentLength = document.getTextLength();

    // Applying the edits back to front keeps each earlier recorded offset pointing at the same
    // text.
    for (int i = adjustments.size() - 1; i >= 0; i--) { // Apply back-to-front
      adjustments.get(i).run();
    }

    psiDocumentManager.commitDocument(document);

    // Each insertion adds one character, so two insertions turn an element-relative range 0..40
    // into 0..42.
    return rangeInDocument.grown(document.getTextLength() - oldDocumentLength).shiftLeft(elementStartOffset);
  }
}
