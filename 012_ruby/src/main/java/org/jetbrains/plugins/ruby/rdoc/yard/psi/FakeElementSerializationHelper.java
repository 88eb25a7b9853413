package org.jetbrains.plugins.ruby.rdoc.yard.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a range in a documentation comment into stub data: where its document (the comment, or the parent of several
 * comments) stands in the file, and the range in that document. Reading finds the document again in the file of the
 * parent stub's element; the subclasses wrap what is read in their element type.
 */
public abstract class FakeElementSerializationHelper<T extends RangeInDocumentFakePsiElement> {

  /**
   * Four var ints in this order: document start, document length, start in the document, length.
   * doDeSerializeInner reads them in the same order.
   */
  public void doSerialize(@NotNull T element, @NotNull StubOutputStream dataStream) throws IOException {
    TextRange document = element.getParent().getTextRange();
    dataStream.writeVarInt(document.getStartOffset());
    dataStream.writeVarInt(document.getLength());
    dataStream.writeVarInt(element.getRangeInDocument().getStartOffset());
    dataStream.writeVarInt(element.getRangeInDocument().getLength());
  }

  public void doSerializeNullable(@Nullable T element, @NotNull StubOutputStream dataStream) throws IOException {
    // The flag is written first, and doDeSerializeNullable reads it first.
    dataStream.writeBoolean(element != null);
    if (element != null) doSerialize(element, dataStream);
  }

  @NotNull
  public abstract T doDeSerialize(@NotNull StubElement parentStub, @NotNull StubInputStream dataStream) throws IOException;

  public @Nullable T doDeSerializeNullable(@NotNull StubElement parentStub, @NotNull StubInputStream dataStream) throws IOException {
    return dataStream.readBoolean() ? doDeSerialize(parentStub, dataStream) : null;
  }

  /** Reads what {@link #doSerialize} wrote; the document is the innermost element of the file with the written range. */
  protected @NotNull RangeInDocumentFakePsiElement doDeSerializeInner(@NotNull StubElement parentStub,
                                                                      @NotNull StubInputStream dataStream) throws IOException {
    TextRange documentRange = TextRange.from(dataStream.readVarInt(), dataStream.readVarInt());
    TextRange rangeInDocument = TextRange.from(dataStream.readVarInt(), dataStream.readVarInt());
    // findElementAt gives the leaf at the offset. The walk up stops at the first element with
    // exactly the written range, the innermost one.
    PsiElement document = parentStub.getPsi().getContainingFile().findElementAt(documentRange.getStartOffset());
    while (document != null && !documentRange.equals(document.getTextRange())) document = document.getParent();
    // Thrown when no element of the file has exactly that range.
    if (document == null) throw new IOException("corrupted stub: no documentation comment at " + documentRange);
    return new RangeInDocumentFakePsiElement(document, rangeInDocument);
  }
}
