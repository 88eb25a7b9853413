// Stand-in for the host platform: the stream stub data is written to.
package com.intellij.psi.stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StubOutputStream extends DataOutputStream {
  public StubOutputStream(OutputStream out) {
    super(out);
  }

  /** A name, null allowed. */
  public void writeName(String name) throws IOException {
    writeBoolean(name != null);
    if (name != null) writeUTF(name);
  }

  /** A string of any length: its UTF-8 bytes after their count, as {@link StubInputStream#readUTFFast} reads them. */
  public void writeUTFFast(String value) throws IOException {
    byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    writeVarInt(bytes.length);
    write(bytes);
  }

  /** A non-negative number in as few bytes as it needs, seven bits a byte. */
  public void writeVarInt(int value) throws IOException {
    while ((value & ~0x7F) != 0) {
      writeByte((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    writeByte(value);
  }
}
