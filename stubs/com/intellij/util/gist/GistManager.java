// Stand-in for the host platform: the manager of per-file computed data ("gists").
package com.intellij.util.gist;

import com.intellij.psi.PsiFile;
import com.intellij.util.Function;
import com.intellij.util.io.DataExternalizer;

public class GistManager {
  private static final GistManager INSTANCE = new GistManager();

  public static GistManager getInstance() {
    return INSTANCE;
  }

  /** Nothing is stored here: each request computes the data from the file. */
  public <Data> PsiFileGist<Data> newPsiFileGist(String id, int version, DataExternalizer<Data> externalizer,
                                                 Function<? super PsiFile, ? extends Data> calculator) {
    return file -> calculator.fun(file);
  }
}
