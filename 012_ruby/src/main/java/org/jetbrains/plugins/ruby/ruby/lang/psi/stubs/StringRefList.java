package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of names as stub data: written as a count followed by that many names.
 */
public class StringRefList {
  private final List<String> myStrings;

  private StringRefList(@NotNull List<String> strings) {
    myStrings = strings;
  }

  @NotNull
  public List<String> getStrings() {
    return myStrings;
  }

  public static void serialize(@NotNull List<String> strings, @NotNull StubOutputStream outputStream) throws IOException {
    outputStream.writeVarInt(strings.size());
    for (String string : strings) {
      outputStream.writeName(string);
    }
  }

  @NotNull
  public static StringRefList deserialize(@NotNull StubInputStream inputStream) throws IOException {
    int size = inputStream.readVarInt();
    List<String> strings = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      strings.add(inputStream.readNameString());
    }
    return new StringRefList(Collections.unmodifiableList(strings));
  }
}
