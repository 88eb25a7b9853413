package org.jetbrains.plugins.ruby.rdoc.yard.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;
import org.jetbrains.annotations.NotNull;

/** A part of a documentation comment that names something (a documented member or parameter): the comment and the range. */
public class RangeInDocumentFakePsiElement extends FakePsiElement {
  private final @NotNull PsiElement myDocument;
  private final @NotNull TextRange myRangeInDocument;

  public RangeInDocumentFakePsiElement(@NotNull PsiElement document, @NotNull TextRange rangeInDocument) {
    myDocument = document;
    myRangeInDocument = rangeInDocument;
  }

  /** The same range, as the element type of a subclass. */
  public RangeInDocumentFakePsiElement(@NotNull RangeInDocumentFakePsiElement element) {
    this(element.myDocument, element.myRangeInDocument);
  }

  public @NotNull TextRange getRangeInDocument() {
    return myRangeInDocument;
  }

  @Override
  public PsiElement getParent() {
    return myDocument;
  }

  @Override
  public String getText() {
    // Read from the document's current text each time, so the range must lie within it.
    return myRangeInDocument.substring(myDocument.getText());
  }

  @Override
  public String getName() {
    // The name is the text the range covers, e.g. the method name after "@!method".
    return getText();
  }

  @Override
  public TextRange getTextRange() {
    // Document offsets become file offsets: range 5..8 in a document starting at 100 gives
    // 105..108.
    return myRangeInDocument.shiftRight(myDocument.getTextRange().getStartOffset());
  }

  @Override
  public int getTextOffset() {
    return getTextRange().getStartOffset();
  }
}
