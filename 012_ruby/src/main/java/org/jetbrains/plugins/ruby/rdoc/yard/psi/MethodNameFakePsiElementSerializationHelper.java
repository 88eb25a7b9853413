/*
 * Reads a method-name fake element back from stub data. The base helper's shared inner routine
 * decodes the stream against the parent stub, and doDeSerialize wraps what it returns in a new
 * MethodNameFakePsiElement. The constructor is private, so callers use the single INSTANCE.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.psi;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class MethodNameFakePsiElementSerializationHelper extends FakeElementSerializationHelper<MethodNameFakePsiElement> {

  public static final FakeElementSerializationHelper<MethodNameFakePsiElement> INSTANCE = new MethodNameFakePsiElementSerializationHelper();

  private MethodNameFakePsiElementSerializationHelper() {
  }

  @NotNull
  @Override
  public MethodNameFakePsiElement doDeSerialize(@NotNull StubElement parentStub, @NotNull StubInputStream dataStream) throws IOException {
    return new MethodNameFakePsiElement(doDeSerializeInner(parentStub, dataStream));
  }
}
