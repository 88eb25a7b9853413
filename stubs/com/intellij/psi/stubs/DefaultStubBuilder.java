// Stand-in for the host platform: the stub builder of files whose stub tree is the file's root stub.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBuilder;

public class DefaultStubBuilder implements StubBuilder {
  @Override
  public StubElement<?> buildStubTree(PsiFile file) {
    // This builds the root stub only, while the platform also builds stubs for the file's child
    // elements.
    return createStubForFile(file);
  }

  protected StubElement<?> createStubForFile(PsiFile file) {
    return new PsiFileStubImpl<>(file);
  }
}
