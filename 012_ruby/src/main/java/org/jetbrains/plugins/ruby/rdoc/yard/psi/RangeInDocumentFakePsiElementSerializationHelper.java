/*
 * Rebuilds a RangeInDocumentFakePsiElement from stub data. It passes the parent stub and stream to
 * the base helper's shared inner routine and wraps the result. The constructor is private, so
 * INSTANCE is the only object and every caller shares it.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.psi;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class RangeInDocumentFakePsiElementSerializationHelper extends FakeElementSerializationHelper<RangeInDocumentFakePsiElement> {

  public static final FakeElementSerializationHelper<RangeInDocumentFakePsiElement> INSTANCE = new RangeInDocumentFakePsiElementSerializationHelper();

  private RangeInDocumentFakePsiElementSerializationHelper() {
  }

  @NotNull
  @Override
  public RangeInDocumentFakePsiElement doDeSerialize(
    @NotNull StubElement parentStub, @NotNull StubInputStream dataStream
  ) throws IOException {
    return new RangeInDocumentFakePsiElement(doDeSerializeInner(parentStub, dataStream));
  }
}
