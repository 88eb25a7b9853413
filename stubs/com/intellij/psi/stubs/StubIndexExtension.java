// Stand-in for the host platform: an index over the stubs of parsed files, registered under com.intellij.stubIndex.
package com.intellij.psi.stubs;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

public interface StubIndexExtension<Key, Psi extends PsiElement> {
  ExtensionPointName<StubIndexExtension<?, ?>> EP_NAME = ExtensionPointName.create("com.intellij.stubIndex");

  StubIndexKey<Key, Psi> getKey();

  int getVersion();
}
