// Stand-in for the host platform: gives the offsets the "previous/next method" editor actions stop at in a file.
package com.intellij.codeInsight.navigation;

import com.intellij.psi.PsiFile;

public interface MethodNavigationOffsetProvider {
  /** The sorted stop offsets, or null when the provider does not handle the file. */
  int[] getMethodNavigationOffsets(PsiFile file, int caretOffset);
}
