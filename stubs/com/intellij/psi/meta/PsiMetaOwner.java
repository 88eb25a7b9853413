// Stand-in for the host platform: a PSI element that carries declaration metadata.
package com.intellij.psi.meta;

public interface PsiMetaOwner {
  PsiMetaData getMetaData();
}
