// Stand-in for the host platform: data computed from a PSI file.
package com.intellij.util.gist;

import com.intellij.psi.PsiFile;

public interface PsiFileGist<Data> {
  Data getFileData(PsiFile file);
}
