// Stand-in for the host platform: decides, from a file's tree, on which lines trailing spaces may be stripped when
// the document is saved; a language's factory makes the filter for its files.
package com.intellij.openapi.editor.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import java.util.BitSet;

public abstract class PsiBasedStripTrailingSpacesFilter {
  private final Document myDocument;
  private final BitSet myDisabledLines = new BitSet();

  protected PsiBasedStripTrailingSpacesFilter(Document document) {
    myDocument = document;
  }

  /** Walks the file and disables the ranges whose trailing spaces must stay. */
  protected abstract void process(PsiFile psiFile);

  /** Keeps the trailing spaces of the lines the range covers (without its last line unless asked). */
  protected void disableRange(TextRange range, boolean includeEndLine) {
    int startLine = myDocument.getLineNumber(range.getStartOffset());
    int endLine = myDocument.getLineNumber(range.getEndOffset());
    myDisabledLines.set(startLine, includeEndLine ? endLine + 1 : endLine);
  }

  public abstract static class Factory {
    protected abstract PsiBasedStripTrailingSpacesFilter createFilter(Document document);

    protected abstract boolean isApplicableTo(Language language);
  }
}
