package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * A fully qualified Ruby name such as {@code A::B::c}: its parts, and whether it starts at the top level ({@code ::A}).
 */
public final class FQN {
  public static final String SEPARATOR = "::";
  /** The name of nothing: no parts. */
  public static final FQN INVALID = new FQN(Collections.emptyList(), false);

  private final List<String> myPath;
  private final boolean myToplevel;

  private FQN(List<String> path, boolean toplevel) {
    myPath = path;
    myToplevel = toplevel;
  }

  /** Every empty name that is not top-level is {@link #INVALID} itself, so callers may compare it by identity. */
  private static FQN make(List<String> path, boolean toplevel) {
    return path.isEmpty() && !toplevel ? INVALID : new FQN(path, toplevel);
  }

  /** Parses {@code A::B}; a leading {@code ::} makes it top-level. */
  public static FQN of(String text) {
    return Builder.fromString(text);
  }

  public static FQN ofNullable(String text) {
    return text == null ? INVALID : of(text);
  }

  /** True if the name's full path is the given text. */
  public static boolean same(FQN fqn, String text) {
    return fqn != null && fqn.getFullPath().equals(text);
  }

  public List<String> asList() {
    return myPath;
  }

  public boolean isToplevel() {
    return myToplevel;
  }

  /** The last part, or an empty string for {@link #INVALID}. */
  public String getShortName() {
    return myPath.isEmpty() ? "" : myPath.get(myPath.size() - 1);
  }

  public String getFullPath() {
    return String.join(SEPARATOR, myPath);
  }

  /** The name without its last part: the namespace the named thing is defined in. */
  public FQN getCallerFQN() {
    // A::B::c gives A::B. A one-part name gives no parts, which is INVALID unless the name is
    // top-level.
    return make(myPath.size() <= 1 ? Collections.emptyList() : myPath.subList(0, myPath.size() - 1), myToplevel);
  }

  /** The same as {@link #getCallerFQN()}. */
  public FQN getParentFqn() {
    return getCallerFQN();
  }

  /**
   * Hands the processor this name, then each enclosing namespace out to the top level (an empty name, which is
   * {@link #INVALID} unless this name is top-level); false once the processor stops.
   */
  public boolean processNestingResolution(Predicate<FQN> processor) {
    FQN current = this;
    while (true) {
      // For A::B the processor sees A::B, then A, then INVALID.
      if (!processor.test(current)) return false;
      if (current.myPath.isEmpty()) return true;
      current = current.getCallerFQN();
    }
  }

  /** The same path without the top-level mark and without leading {@code Object} parts, which add nothing in Ruby. */
  public FQN normalize() {
    int start = 0;
    while (start < myPath.size() - 1 && "Object".equals(myPath.get(start))) start++;
    return make(myPath.subList(start, myPath.size()), false);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FQN other && other.myToplevel == myToplevel && other.myPath.equals(myPath);
  }

  @Override
  public int hashCode() {
    // The top-level mark goes into the hash, as it does into equals, so A and ::A hash
    // differently.
    return myPath.hashCode() * 2 + (myToplevel ? 1 : 0);
  }

  @Override
  public String toString() {
    return (myToplevel ? SEPARATOR : "") + getFullPath();
  }

  public static final class Builder {
    private Builder() {
    }

    public static FQN create(List<String> path, boolean toplevel) {
      // Copied, so later changes to the caller's list do not reach the name; List.copyOf throws on
      // a null part.
      return make(List.copyOf(path), toplevel);
    }

    /** Parses {@code A::B}, and {@code A::B.c} (the method {@code c} of the class {@code A::B}) as {@code A::B::c}. */
    public static FQN fromString(String text) {
      boolean toplevel = text.startsWith(SEPARATOR);
      String path = toplevel ? text.substring(SEPARATOR.length()) : text;
      // The limit of -1 keeps trailing empty parts: A:: gives the parts A and an empty string. An
      // empty text gives no parts.
      List<String> parts = new ArrayList<>(path.isEmpty() ? List.of() : List.of(path.split(SEPARATOR, -1)));
      int last = parts.size() - 1;
      int dot = last < 0 ? -1 : parts.get(last).indexOf('.');
      // Splits only when the last part starts in upper case and the dot is neither its first nor
      // its last character: A::B.c becomes A::B::c, while a.b and B. stay one part.
      if (dot > 0 && dot < parts.get(last).length() - 1 && Character.isUpperCase(parts.get(last).charAt(0))) {
        parts.add(parts.get(last).substring(dot + 1));
        parts.set(last, parts.get(last).substring(0, dot));
      }
      return make(List.copyOf(parts), toplevel);
    }

    /** The name {@code name} inside {@code parent}; a top-level child stands by itself. */
    public static FQN concat(FQN parent, FQN child) {
      return child.isToplevel() ? child : forceConcat(parent, child);
    }

    /** The name {@code name} (one part, or a {@code ::} path) inside {@code parent}. */
    public static FQN concat(FQN parent, String name) {
      return concat(parent, fromString(name));
    }

    /** The child's parts after the parent's, even when the child is top-level. */
    public static FQN forceConcat(FQN parent, FQN child) {
      List<String> path = new ArrayList<>(parent.asList());
      path.addAll(child.asList());
      // The parent's top-level mark is kept and the child's is dropped: ::A with ::B gives ::A::B.
      return make(Collections.unmodifiableList(path), parent.isToplevel());
    }
  }

  /** Writes and reads a name in stub and index data. */
  public static final class Serialization {
    private Serialization() {
    }

    public static void serialize(FQN fqn, DataOutput out) throws IOException {
      // deserialize reads the same fields in the same order: the mark, the count, then each part.
      out.writeBoolean(fqn.isToplevel());
      out.writeInt(fqn.asList().size());
      // writeUTF fails on a part whose encoded form is longer than 65535 bytes.
      for (String part : fqn.asList()) out.writeUTF(part);
    }

    public static FQN deserialize(DataInput in) throws IOException {
      boolean toplevel = in.readBoolean();
      String[] path = new String[in.readInt()];
      for (int i = 0; i < path.length; i++) path[i] = in.readUTF();
      // Goes through make, so an empty name that is not top-level comes back as INVALID itself.
      return make(List.of(path), toplevel);
    }
  }

  /** The names of the path, outermost first. */
  public Stream<String> asStream() {
    return asList().stream();
  }
}
