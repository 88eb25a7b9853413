// Stand-in for the host platform: finds the words of a file for the word index.
package com.intellij.lang.cacheBuilder;

import com.intellij.util.Processor;
import com.intellij.util.indexing.FileContent;

public interface WordsScanner {
  void processWords(CharSequence fileText, Processor<? super WordOccurrence> processor);

  /** By default the words are read from the file's text. */
  default void processWordsUsingPsi(FileContent inputData, Processor<? super WordOccurrence> processor) {
    processWords(inputData.getContentAsText(), processor);
  }
}
