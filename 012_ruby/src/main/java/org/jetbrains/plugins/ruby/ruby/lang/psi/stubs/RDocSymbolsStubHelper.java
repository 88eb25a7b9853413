/*
 * Writes the documentation symbols of an RDocSymbolsStub to a stub stream and reads them back.
 * writeSymbols writes a count and then each symbol, prefixed by a type id byte. The id is found by
 * comparing the symbol's runtime class with the entries of the DocumentationSymbolType enum.
 * readSymbols reads the count, looks up the helper for each id byte, and rebuilds a map keyed by
 * name in stream order. Each helper's doSerialize and doDeSerialize must handle the same fields in
 * the same order, because the stream holds no field markers.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.AccessType;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMember;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodImpl;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbolArguments;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElementSerializationHelper;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElementSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.AnnotationsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

public final class RDocSymbolsStubHelper {

  public static void writeSymbols(@NotNull RDocSymbolsStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    Collection<DocumentationSymbol<?>> symbols = stub.getDocumentationSymbols().values();
    // The count comes before the records, and readSymbols reads exactly that many records back, so
    // it must equal the number of records that follow.
    dataStream.writeVarInt(symbols.size());
    for (DocumentationSymbol symbol : symbols) {
      writeSymbol(symbol, dataStream);
    }
  }

  @NotNull
  public static Map<String, DocumentationSymbol<?>> readSymbols(@NotNull StubElement parentStub, @NotNull StubInputStream dataStream) throws IOException {
    int size = dataStream.readVarInt();
    // Collections.emptyMap is immutable, so callers that receive it for a zero count cannot add
    // entries to it.
    if (size == 0) {
      return Collections.emptyMap();
    }
    // LinkedHashMap keeps stream order. If two symbols share a name, for example two named "foo",
    // the second replaces the first's value but keeps the first's position, so the map ends up
    // smaller than the count.
    final Map<String, DocumentationSymbol<?>> result = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      DocumentationSymbol symbol = readSymbol(parentStub, dataStream);
      result.put(symbol.getName(), symbol);
    }
    return result;
  }


  private static void writeSymbol(@NotNull DocumentationSymbol documentationSymbol, @NotNull StubOutputStream dataStream) throws IOException {
    for (DocumentationSymbolType type : DocumentationSymbolType.values()) {
      // The classes are compared with ==, not instanceof, so only the exact classes listed in
      // DocumentationSymbolType match. A subclass of either listed class finds no entry.
      if (documentationSymbol.getClass() == type.getClazz()) {
        // The int id is written as a single byte, so only its low 8 bits are stored. The current
        // ids 0 and 1 fit.
        dataStream.writeByte(type.getId());
        type.getSerializationHelper().serialize(documentationSymbol, dataStream);
      }
    }
  }

  @NotNull
  private static DocumentationSymbol readSymbol(@NotNull StubElement parentStub, @NotNull StubInputStream dataStream) throws IOException {
    // The byte read back is sign-extended when compared with the int ids. This makes no difference
    // for the current ids 0 and 1.
    byte typeId = dataStream.readByte();
    for (DocumentationSymbolType symbolType : DocumentationSymbolType.values()) {
      if (typeId == symbolType.getId()) {
        return symbolType.getSerializationHelper().deSerialize(parentStub, dataStream);
      }
    }
    // An unknown id means the reader is out of step with the writer, so the loop cannot decode any
    // further records.
    throw new AssertionError("could not find id for this DocumentationSymbol");
  }

  /**
   * The ids are stored in serialized stubs. Changing an existing entry's id would make stubs
   * written earlier decode with the wrong helper or fail here.
   */
  private enum DocumentationSymbolType {
    DOCUMENTATION_MEMBER(0, DocumentationMember.class, new DocumentationMemberSerializationHelper()),
    DOCUMENTATION_METHOD(1, DocumentationMethodImpl.class, new DocumentationMethodSerializationHelper());

    private final int myId;
    @NotNull
    private final Class<? extends DocumentationSymbol> myClass;
    @NotNull
    private final DocumentationSymbolSerializationHelper<? extends DocumentationSymbol> mySerializationHelper;

    DocumentationSymbolType(int id, @NotNull Class<? extends DocumentationSymbol> clazz, @NotNull DocumentationSymbolSerializationHelper<? extends DocumentationSymbol> serializationHelper) {
      myId = id;
      myClass = clazz;
      mySerializationHelper = serializationHelper;
    }

    public int getId() {
      return myId;
    }

    @NotNull
    public Class<? extends DocumentationSymbol> getClazz() {
      return myClass;
    }

    @NotNull
    public DocumentationSymbolSerializationHelper<?> getSerializationHelper() {
      return mySerializationHelper;
    }

    /**
     * This method and the int overload below must stay exact inverses. For example, CLASS_METHOD
     * is written as 1, and 1 is read back as CLASS_METHOD. Any other Type value throws here during
     * writing.
     */
    private static int getSymbolType(@NotNull Type type) {
      if (type == Type.INSTANCE_METHOD) return 0;
      if (type == Type.CLASS_METHOD) return 1;
      if (type == Type.FIELD_READER) return 2;
      if (type == Type.FIELD_WRITER) return 3;
      throw new IllegalArgumentException("Unsupported serialization type: " + type);
    }

    @NotNull
    private static Type getSymbolType(int type) {
      switch (type) {
        case 0:
          return Type.INSTANCE_METHOD;
        case 1:
          return Type.CLASS_METHOD;
        case 2:
          return Type.FIELD_READER;
        case 3:
          return Type.FIELD_WRITER;
        default:
          throw new IllegalArgumentException("Unsupported deserialization type: " + type);
      }
    }

    @NotNull
    private static AccessType getAccessType(@Nullable String type) {
      if (type == null) {
        Logger.getInstance(DocumentationSymbolType.class).warn(new IllegalStateException("corrupted stub"));
        return AccessType.ACCESSOR;
      }
      return AccessType.valueOf(type);
    }

    private static class DocumentationMemberSerializationHelper extends DocumentationSymbolSerializationHelper<DocumentationMember> {
      @Override
      public void doSerialize(@NotNull DocumentationMember symbol, @NotNull StubOutputStream dataStream) throws IOException {
        RangeInDocumentFakePsiElementSerializationHelper.INSTANCE.doSerializeNullable(symbol.getPsiElement(), dataStream);
        dataStream.writeName(symbol.getName());
        dataStream.writeByte(getSymbolType(symbol.getType()));
        SerializableTypeUtil.serialize(dataStream, symbol.getReturnType());
        dataStream.writeName(symbol.getAccessType().name());
      }

      @NotNull
      @Override
      public DocumentationMember doDeSerialize(@NotNull StubElement parentStub, @NotNull StubInputStream dataStream) throws IOException {
        RangeInDocumentFakePsiElement psiElement = RangeInDocumentFakePsiElementSerializationHelper.INSTANCE.doDeSerializeNullable(parentStub, dataStream);
        // readNameString can return null, and requireNonNull turns that into an immediate
        // NullPointerException instead of building a member with no name.
        String name = Objects.requireNonNull(dataStream.readNameString());
        Type type = getSymbolType(dataStream.readByte());
        SerializableType returnType = SerializableTypeUtil.deserialize(dataStream);
        // The access type is stored by its constant name, so renaming an AccessType constant
        // breaks stubs that were written with the old name.
        AccessType accessType = getAccessType(dataStream.readNameString());
        return new DocumentationMember(psiElement, name, type, returnType, accessType);
      }
    }

    private static class DocumentationMethodSerializationHelper extends DocumentationSymbolSerializationHelper<DocumentationMethodImpl> {

      @Override
      public void doSerialize(@NotNull DocumentationMethodImpl symbol, @NotNull StubOutputStream dataStream) throws IOException {
        RangeInDocumentFakePsiElementSerializationHelper.INSTANCE.doSerializeNullable(symbol.getPsiElement(), dataStream);
        MethodNameFakePsiElementSerializationHelper.INSTANCE.doSerializeNullable(symbol.getNameElement(), dataStream);
        // The method name uses writeUTFFast, while member names use writeName. doDeSerialize must
        // read it with readUTFFast to stay aligned.
        dataStream.writeUTFFast(symbol.getName());
        dataStream.writeByte(getSymbolType(symbol.getType()));
        DocumentationMethodSymbolArguments arguments = symbol.getArguments();
        // The argument infos are written as a count followed by each ArgumentInfo's own serialized
        // form. ArgumentInfo.deserialize must consume exactly what serialize wrote.
        int size = arguments.getArgumentInfos().size();
        dataStream.writeVarInt(size);
        for (ArgumentInfo argumentInfo : arguments.getArgumentInfos()) {
          argumentInfo.serialize(dataStream);
        }
        // A null element list and an empty one are both written as count 0, so the two cases
        // cannot be told apart after reading.
        if (arguments.getArgumentElements() == null) {
          dataStream.writeVarInt(0);
        } else {
          dataStream.writeVarInt(arguments.getArgumentElements().size());
          for (RangeInDocumentFakePsiElement element : arguments.getArgumentElements()) {
            // Unlike the leading range element, each argument element uses the non-nullable form,
            // which doDeSerialize reads with doDeSerialize.
            RangeInDocumentFakePsiElementSerializationHelper.INSTANCE.doSerialize(element, dataStream);
          }
        }
        // The annotation data is the last field. It must stay last on the read side too, where it
        // is read after both counted lists.
        AnnotationsHelper.serialize(symbol.getAnnotationData(), dataStream);
      }

      @NotNull
      @Override
      public DocumentationMethodImpl doDeSerialize(@NotNull StubElement parentStub, @NotNull StubInputStream dataStream) throws IOException {
        RangeInDocumentFakePsiElement psiElement = RangeInDocumentFakePsiElementSerializationHelper.INSTANCE.doDeSerializeNullable(parentStub, dataStream);
        MethodNameFakePsiElement nameElement = MethodNameFakePsiElementSerializationHelper.INSTANCE.doDeSerializeNullable(parentStub, dataStream);
        String name = dataStream.readUTFFast();
        Type type = getSymbolType(dataStream.readByte());
        // Both counted lists are filled in the order they were written. For example, a count of 2
        // reads exactly two ArgumentInfo records before the element count.
        List<ArgumentInfo> arguments = new ArrayList<>();
        int size = dataStream.readVarInt();
        for (int i = 0; i < size; i++) {
          arguments.add(ArgumentInfo.deserialize(dataStream));
        }
        // This is always a non-null list, so a symbol whose argument elements were null before
        // writing comes back with an empty list.
        List<RangeInDocumentFakePsiElement> argumentElements = new ArrayList<>();
        int elementsSize = dataStream.readVarInt();
        for (int i = 0; i < elementsSize; i++) {
          argumentElements.add(RangeInDocumentFakePsiElementSerializationHelper.INSTANCE.doDeSerialize(parentStub, dataStream));
        }
        MethodAnnotationData annotationData = AnnotationsHelper.deserialize(parentStub, dataStream);
        // The two lists are combined into a new DocumentationMethodSymbolArguments that mirrors
        // the object getArguments returned before writing.
        return new DocumentationMethodImpl(psiElement, nameElement, name, type, new DocumentationMethodSymbolArguments(arguments, argumentElements),
                                           annotationData);
      }
    }
  }

  /**
   * Base class for the per-class helpers. It turns the untyped calls from writeSymbol and
   * readSymbol into typed calls to doSerialize and doDeSerialize.
   */
  private static abstract class DocumentationSymbolSerializationHelper<T extends DocumentationSymbol> {

    public void serialize(@NotNull DocumentationSymbol symbol, @NotNull StubOutputStream dataStream) throws IOException {
       // The unchecked cast is only correct because writeSymbol picks a helper after the symbol's
       // class has matched that helper's entry.
       @SuppressWarnings("unchecked") final T typedSymbol = (T)symbol;
      doSerialize(typedSymbol, dataStream);
    }

    @NotNull
    public DocumentationSymbol deSerialize(@NotNull StubElement parentStub, @NotNull StubInputStream dataStream) throws IOException {
      // Returning the result as a DocumentationSymbol lets readSymbol use a helper typed only by a
      // wildcard.
      T symbol = doDeSerialize(parentStub, dataStream);
      return symbol;
    }

    public abstract void doSerialize(@NotNull T symbol, @NotNull StubOutputStream dataStream) throws IOException;

    public abstract T doDeSerialize(@NotNull StubElement parentStub, @NotNull StubInputStream dataStream) throws IOException;
  }
}
