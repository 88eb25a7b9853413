package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * A method parameter as resolution sees it: its name and kind.
 */
public class ArgumentInfo {
  private final String myName;
  private final Type myType;

  public ArgumentInfo(String name, Type type) {
    myName = name;
    myType = type;
  }

  public String getName() {
    return myName;
  }

  public Type getType() {
    return myType;
  }

  /** The parameter as it is written in a method definition: {@code a}, {@code *a}, {@code **a}, {@code &a}, {@code a:}. */
  public String getPresentableName() {
    // SIMPLE, PREDEFINED and CAPTURE show the bare name. For example, HASH with the name opts
    // gives **opts.
    return switch (myType) {
      case ARRAY -> "*" + myName;
      case HASH -> "**" + myName;
      case BLOCK, BLOCK_REQUIRED -> "&" + myName;
      case NAMED, KEYREQ -> myName + ":";
      default -> myName;
    };
  }

  /** Writes the name and the kind, as {@link #deserialize} reads them. */
  public void serialize(StubOutputStream stream) throws IOException {
    stream.writeName(myName);
    // The kind is stored as its ordinal, so reordering or inserting Type constants changes what
    // stored stubs read back.
    stream.writeVarInt(myType.ordinal());
  }

  public static ArgumentInfo deserialize(StubInputStream stream) throws IOException {
    String name = stream.readNameString();
    // An ordinal outside the current enum makes the array lookup throw.
    return new ArgumentInfo(name, Type.values()[stream.readVarInt()]);
  }

  @Override
  public boolean equals(Object o) {
    // Compares only the name and the kind, so subclasses with different extra fields can still be
    // equal.
    return o instanceof ArgumentInfo other && Objects.equals(other.myName, myName) && other.myType == myType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myType);
  }

  /** The kinds of parameter: {@code a}, {@code a = 1}, {@code *a}, {@code **a}, {@code &a}, {@code a:}, ... */
  public enum Type {
    SIMPLE, PREDEFINED, ARRAY, HASH, BLOCK, BLOCK_REQUIRED, NAMED, KEYREQ, CAPTURE;

    /** A parameter with a default value: {@code a = 1} or {@code a: 1}. */
    public boolean isOptional() {
      // NAMED is optional, but KEYREQ (a:) is not.
      return this == PREDEFINED || this == NAMED;
    }

    /** A block parameter: {@code &a}. */
    public boolean isBlock() {
      return this == BLOCK || this == BLOCK_REQUIRED;
    }

    /** A keyword parameter: {@code a: 1} or {@code a:}. */
    /** A parameter filled by position: required or with a default value. */
    public boolean isPositional() {
      return this == SIMPLE || this == PREDEFINED;
    }

    public boolean isPositionalOrRest() {
      // Counts the splat *a but not the double splat **a or the block.
      return isPositional() || this == ARRAY;
    }

    public boolean isKeyword() {
      return this == NAMED || this == KEYREQ;
    }
  }

}
