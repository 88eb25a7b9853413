package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A list of names as stub data: written as a count followed by that many names.
 */
public class StringRefList {
  /**
   * Unmodifiable when built by deserialize, so getStrings can hand it out as it is.
   */
  private final List<String> myStrings;

  private StringRefList(@NotNull List<String> strings) {
    myStrings = strings;
  }

  @NotNull
  public List<String> getStrings() {
    return myStrings;
  }

  public static void serialize(@NotNull Collection<String> strings, @NotNull StubOutputStream outputStream) throws IOException {
    // The count goes before the names; deserialize(inputStream) reads it first, so the two orders
    // must match.
    outputStream.writeVarInt(strings.size());
    for (String string : strings) {
      // Written as a name, so each one must be read back with readNameString.
      outputStream.writeName(string);
    }
  }

  @NotNull
  public static StringRefList deserialize(@NotNull StubInputStream inputStream) throws IOException {
    // Reads the count that serialize wrote first, then that many names.
    return deserialize(inputStream, inputStream.readVarInt());
  }

  /** Reads the given number of names, the count having been read already. */
  @NotNull
  public static StringRefList deserialize(@NotNull StubInputStream inputStream, int size) throws IOException {
    // A size of zero gives an empty list. A negative size makes the ArrayList constructor throw
    // IllegalArgumentException.
    List<String> strings = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      strings.add(inputStream.readNameString());
    }
    // Callers cannot change the result.
    return new StringRefList(Collections.unmodifiableList(strings));
  }
}
