// Stand-in for the host platform: the stream stub data is written to.
package com.intellij.psi.stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.intellij.util.io.AbstractStringEnumerator;

public class StubOutputStream extends DataOutputStream {
  private final AbstractStringEnumerator myNameEnumerator;

  public StubOutputStream(OutputStream out) {
    this(out, null);
  }

  public StubOutputStream(OutputStream out, AbstractStringEnumerator nameEnumerator) {
    super(out);
    myNameEnumerator = nameEnumerator;
  }

  public int getWrittenBytesCount() {
    return size();
  }

  /** A name, null allowed: its number from the name enumerator when there is one, else the name itself. */
  public void writeName(String name) throws IOException {
    if (myNameEnumerator != null) {
      writeVarInt(myNameEnumerator.enumerate(name));
      return;
    }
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
