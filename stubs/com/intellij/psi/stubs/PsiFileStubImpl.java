// Stand-in for the host platform: the root of a file's stub tree.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;
import java.util.ArrayList;
import java.util.List;

public class PsiFileStubImpl<T extends PsiFile> implements StubElement<T> {
  private final T myFile;
  private final List<StubElement<?>> myChildren = new ArrayList<>();

  public PsiFileStubImpl(T file) {
    myFile = file;
  }

  @Override
  public StubElement<?> getParentStub() {
    return null;
  }

  @Override
  public List<StubElement<?>> getChildrenStubs() {
    return myChildren;
  }

  @Override
  public T getPsi() {
    return myFile;
  }
}
