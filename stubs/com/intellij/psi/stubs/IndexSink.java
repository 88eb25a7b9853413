// Stand-in for the host platform: where a stub element type records the index keys of a stub.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public interface IndexSink {
  <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value);
}
