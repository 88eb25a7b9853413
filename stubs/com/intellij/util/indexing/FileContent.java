// Stand-in for the host platform: a file's content as an indexer sees it.
package com.intellij.util.indexing;

import com.intellij.psi.PsiFile;

public interface FileContent extends IndexedFile {
  CharSequence getContentAsText();

  PsiFile getPsiFile();
}
