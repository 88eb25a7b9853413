// Stand-in for the host platform: reads and writes values that may be null, as a presence flag and the value.
package com.intellij.util.io;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableConsumer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DataInputOutputUtil {
  private DataInputOutputUtil() {
  }

  public static <T> void writeNullable(DataOutput out, T value, ThrowableConsumer<? super T, IOException> writeValue) throws IOException {
    out.writeBoolean(value != null);
    if (value != null) writeValue.consume(value);
  }

  public static <T> T readNullable(DataInput in, ThrowableComputable<T, IOException> readValue) throws IOException {
    return in.readBoolean() ? readValue.compute() : null;
  }
}
