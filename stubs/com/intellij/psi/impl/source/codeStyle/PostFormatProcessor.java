// Stand-in for the host platform: a pass run over code after the formatter has reformatted it.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public interface PostFormatProcessor {
  PsiElement processElement(PsiElement source, CodeStyleSettings settings);

  TextRange processText(PsiFile source, TextRange rangeToReformat, CodeStyleSettings settings);
}
