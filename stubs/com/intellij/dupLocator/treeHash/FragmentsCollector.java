// Stand-in for the host platform: receives the hashed fragments of a duplicates search.
package com.intellij.dupLocator.treeHash;

import com.intellij.dupLocator.util.PsiFragment;

public interface FragmentsCollector {
  void add(int hash, int cost, PsiFragment fragment);
}
