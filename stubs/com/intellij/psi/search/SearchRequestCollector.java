// Stand-in for the host platform: the word searches a reference search asks for; with no word index here they find
// no occurrences.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestCollector {
  private final List<String> myWords = new ArrayList<>();

  public void searchWord(String word, SearchScope searchScope, short searchContext, boolean caseSensitive, PsiElement searchTarget) {
    myWords.add(word);
  }

  public void searchWord(String word, SearchScope searchScope, short searchContext, boolean caseSensitive, PsiElement searchTarget,
                         RequestResultProcessor processor) {
    myWords.add(word);
  }
}
