// Stand-in for the host platform: the completion list shown in an editor, over the file it completes in.
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.psi.PsiFile;

public class LookupImpl implements Lookup {
  private final PsiFile psiFile;

  public LookupImpl(PsiFile psiFile) {
    this.psiFile = psiFile;
  }

  /** No items are listed here, so none is selected. */
  @Override
  public com.intellij.codeInsight.lookup.LookupElement getCurrentItem() {
    return null;
  }

  public PsiFile getPsiFile() {
    return psiFile;
  }
}
