// Stand-in for the host platform: reads and writes lists of strings as their size and their elements.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IOUtil {
  private IOUtil() {
  }

  public static void writeStringList(DataOutput out, Collection<String> list) throws IOException {
    out.writeInt(list.size());
    for (String s : list) out.writeUTF(s);
  }

  public static List<String> readStringList(DataInput in) throws IOException {
    int size = in.readInt();
    List<String> result = new ArrayList<>(size);
    for (int i = 0; i < size; i++) result.add(in.readUTF());
    return result;
  }
}
