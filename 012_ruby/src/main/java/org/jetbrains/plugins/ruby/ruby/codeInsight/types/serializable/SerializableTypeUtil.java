/*
 * Builds, tests and stores SerializableType trees, encoding them for stubs as a one-byte kind tag
 * followed by that kind's payload. serialize and deserialize recurse into nested types and must
 * read and write fields in the same order, so an edit to one needs the matching edit to the other.
 * Lists and signatures are written as a var-int count followed by the entries.
 * createFullyQualifiedType returns the shared constants for their names, so a decoded "nil" is the
 * very NIL object.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes, tests and stores {@link SerializableType}s.
 */
public final class SerializableTypeUtil {
  /** No type known. */
  public static final FullyQualifiedType EMPTY = new FullyQualifiedType("");
  /**
   * Shared instances that createFullyQualifiedType returns whenever a name matches one of them.
   */
  public static final FullyQualifiedType NIL = new FullyQualifiedType("nil");
  public static final FullyQualifiedType TRUE = new FullyQualifiedType("true");
  public static final FullyQualifiedType FALSE = new FullyQualifiedType("false");
  public static final FullyQualifiedType STRING = new FullyQualifiedType("String");

  /**
   * Kind tags written as the first byte of each encoded type, and switched on by deserialize.
   * Changing a value makes data written earlier decode as another kind or fail.
   */
  private static final int FULLY_QUALIFIED = 0;
  private static final int QUALIFIED = 1;
  private static final int COLLECTION = 2;
  private static final int HASH = 3;
  private static final int UNION = 4;
  private static final int MODULE_OR_CLASS = 5;
  private static final int MODULE = 6;
  private static final int PROC = 7;

  private SerializableTypeUtil() {
  }

  @NotNull
  public static FullyQualifiedType createFullyQualifiedType(@NotNull String fqn) {
    // Linear scan over the five constants: "nil" yields NIL itself, while a name such as "Integer"
    // matches none and gets a new object.
    for (FullyQualifiedType known : List.of(EMPTY, NIL, TRUE, FALSE, STRING)) {
      if (known.getType().equals(fqn)) return known;
    }
    return new FullyQualifiedType(fqn);
  }

  @NotNull
  public static SerializableType createCollectionType(@NotNull SerializableType baseType, @NotNull List<? extends SerializableType> elementTypes) {
    return new CollectionType(baseType, elementTypes);
  }

  @NotNull
  public static SerializableType createHashType(@NotNull SerializableType hashType, @NotNull SerializableType keyType,
                                                @NotNull SerializableType valueType) {
    return new HashType(hashType, keyType, valueType);
  }

  public static boolean isEmpty(@NotNull SerializableType type) {
    // Compares with equals against EMPTY rather than by reference.
    return EMPTY.equals(type);
  }

  /**
   * Nil, or a union with nil among its types.
   */
  public static boolean isProbableNil(@NotNull SerializableType type) {
    // Recurses through nested unions, so a union of String and a union of Integer and nil counts
    // as probable nil. A collection or hash holding nil does not, since only UnionType members are
    // searched.
    return NIL.equals(type) || type instanceof UnionType union && union.getTypes().stream().anyMatch(SerializableTypeUtil::isProbableNil);
  }

  /**
   * Each branch writes its tag before its payload. A subclass with no branch here throws
   * IllegalArgumentException rather than writing a partial record.
   */
  public static void serialize(@NotNull StubOutputStream stream, @NotNull SerializableType type) throws IOException {
    if (type instanceof FullyQualifiedType fullyQualifiedType) {
      stream.writeByte(FULLY_QUALIFIED);
      stream.writeName(fullyQualifiedType.getType());
    }
    else if (type instanceof QualifiedType qualifiedType) {
      stream.writeByte(QUALIFIED);
      stream.writeName(qualifiedType.getType());
    }
    else if (type instanceof CollectionType collectionType) {
      stream.writeByte(COLLECTION);
      // Base type first, then the element list; deserialize reads them in that order.
      serialize(stream, collectionType.getBaseType());
      serializeList(stream, collectionType.getElementTypes());
    }
    else if (type instanceof HashType hashType) {
      stream.writeByte(HASH);
      serialize(stream, hashType.getHashType());
      serialize(stream, hashType.getKeyType());
      serialize(stream, hashType.getValueType());
    }
    else if (type instanceof UnionType unionType) {
      stream.writeByte(UNION);
      serializeList(stream, unionType.getTypes());
    }
    else if (type instanceof ModuleOrClassType moduleOrClassType) {
      stream.writeByte(MODULE_OR_CLASS);
      serialize(stream, moduleOrClassType.getOriginalType());
    }
    else if (type instanceof ModuleType moduleType) {
      stream.writeByte(MODULE);
      // The enum constant's name is stored and read back with Type.valueOf, so renaming a constant
      // makes older data throw IllegalArgumentException on read.
      stream.writeName(moduleType.getType().name());
      serialize(stream, moduleType.getOriginalType());
    }
    else if (type instanceof ProcType procType) {
      stream.writeByte(PROC);
      serialize(stream, procType.getSelfType());
      serializeSignature(stream, procType.getSignature());
    }
    else {
      throw new IllegalArgumentException("Unknown serializable type: " + type.getClass().getName());
    }
  }

  @NotNull
  public static SerializableType deserialize(@NotNull StubInputStream stream) throws IOException {
    // Tags 0 to 7 are the kinds written by serialize.
    int kind = stream.readByte();
    return switch (kind) {
      // Goes through the factory so known names come back as the shared constants.
      case FULLY_QUALIFIED -> createFullyQualifiedType(stream.readNameString());
      case QUALIFIED -> new QualifiedType(stream.readNameString());
      // Java evaluates constructor arguments left to right, so the base type is read before the
      // element list, matching the write order.
      case COLLECTION -> new CollectionType(deserialize(stream), deserializeList(stream));
      case HASH -> new HashType(deserialize(stream), deserialize(stream), deserialize(stream));
      case UNION -> new UnionType(deserializeList(stream));
      case MODULE_OR_CLASS -> new ModuleOrClassType(deserialize(stream));
      case MODULE -> new ModuleType(Type.valueOf(stream.readNameString()), deserialize(stream));
      case PROC -> new ProcType(deserialize(stream), deserializeSignature(stream));
      // An unknown tag is reported as IOException, unlike serialize's IllegalArgumentException.
      default -> throw new IOException("Unknown serializable type kind: " + kind);
    };
  }

  public static void serializeSignature(@NotNull StubOutputStream stream, @NotNull RSignature signature) throws IOException {
    // For two parameters this writes 2, then name and type twice, then the return type.
    stream.writeVarInt(signature.getParameterTypes().size());
    for (RSignature.TypedArgument argument : signature.getParameterTypes()) {
      serializeTypedArgument(stream, argument);
    }
    serialize(stream, signature.getReturnType());
  }

  @NotNull
  public static RSignature deserializeSignature(@NotNull StubInputStream stream) throws IOException {
    // The count read here decides how many typed arguments are consumed before the return type.
    int size = stream.readVarInt();
    List<RSignature.TypedArgument> parameters = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      parameters.add(deserializeTypedArgument(stream));
    }
    return RSignature.create(parameters, deserialize(stream));
  }

  public static void serializeTypedArgument(@NotNull StubOutputStream stream, @NotNull RSignature.TypedArgument argument) throws IOException {
    // Name before type; deserializeTypedArgument relies on this order.
    stream.writeName(argument.getName());
    serialize(stream, argument.getType());
  }

  @NotNull
  public static RSignature.TypedArgument deserializeTypedArgument(@NotNull StubInputStream stream) throws IOException {
    return new RSignature.TypedArgument(stream.readNameString(), deserialize(stream));
  }

  /**
   * An empty list writes only the count 0.
   */
  private static void serializeList(@NotNull StubOutputStream stream, @NotNull List<SerializableType> types) throws IOException {
    stream.writeVarInt(types.size());
    for (SerializableType type : types) {
      serialize(stream, type);
    }
  }

  @NotNull
  private static List<SerializableType> deserializeList(@NotNull StubInputStream stream) throws IOException {
    int size = stream.readVarInt();
    List<SerializableType> types = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      types.add(deserialize(stream));
    }
    return types;
  }
}
