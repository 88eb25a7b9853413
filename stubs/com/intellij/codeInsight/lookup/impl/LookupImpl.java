// Stand-in for the host platform: the completion list shown in an editor, over the file it completes in.
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.psi.PsiFile;

public class LookupImpl implements Lookup {
  private final PsiFile psiFile;

  public LookupImpl(PsiFile psiFile) {
    this.psiFile = psiFile;
  }

  public PsiFile getPsiFile() {
    return psiFile;
  }
}
