// Stand-in for the host platform: numbers strings (stub names) and gives them back by number.
package com.intellij.util.io;

import java.io.Closeable;
import java.io.IOException;

public interface AbstractStringEnumerator extends Closeable {
  int enumerate(String value) throws IOException;

  String valueOf(int idx) throws IOException;

  void markCorrupted();

  boolean isDirty();

  void force();
}
