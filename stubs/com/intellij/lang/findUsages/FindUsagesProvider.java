// Stand-in for the host platform: tells find-usages which elements of a language can be searched and how to name them.
package com.intellij.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.psi.PsiElement;

public interface FindUsagesProvider {
  /** The scanner that finds the words of the language's files for the word index; none by default. */
  default WordsScanner getWordsScanner() {
    return null;
  }

  boolean canFindUsagesFor(PsiElement psiElement);

  String getHelpId(PsiElement psiElement);

  String getType(PsiElement element);

  String getDescriptiveName(PsiElement element);

  String getNodeText(PsiElement element, boolean useFullName);
}
