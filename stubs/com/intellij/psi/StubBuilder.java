// Stand-in for the host platform: builds the stub tree of a file (what the indexes keep of it).
package com.intellij.psi;

import com.intellij.psi.stubs.StubElement;

public interface StubBuilder {
  StubElement<?> buildStubTree(PsiFile file);
}
