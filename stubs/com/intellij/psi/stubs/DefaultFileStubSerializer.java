// Stand-in for the host platform: the serializer of a file stub that holds no data of its own.
package com.intellij.psi.stubs;

public class DefaultFileStubSerializer implements StubSerializer<PsiFileStubImpl<?>> {
  @Override
  public String getExternalId() {
    return "psi.file";
  }

  @Override
  public void serialize(PsiFileStubImpl<?> stub, StubOutputStream dataStream) {
  }

  @Override
  public PsiFileStubImpl<?> deserialize(StubInputStream dataStream, StubElement<?> parentStub) {
    return new PsiFileStubImpl<>(null);
  }

  @Override
  public void indexStub(PsiFileStubImpl<?> stub, IndexSink sink) {
  }
}
