// Stand-in for the host platform: the stream stub data is read from.
package com.intellij.psi.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.intellij.util.io.AbstractStringEnumerator;

public class StubInputStream extends DataInputStream {
  private final AbstractStringEnumerator myNameEnumerator;

  public StubInputStream(InputStream in) {
    this(in, null);
  }

  public StubInputStream(InputStream in, AbstractStringEnumerator nameEnumerator) {
    super(in);
    myNameEnumerator = nameEnumerator;
  }

  public String readNameString() throws IOException {
    if (myNameEnumerator != null) return myNameEnumerator.valueOf(readVarInt());
    return readBoolean() ? readUTF() : null;
  }

  public String readUTFFast() throws IOException {
    byte[] bytes = new byte[readVarInt()];
    readFully(bytes);
    return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
  }

  /**
   * Plain seven-bits-a-byte format, unlike the platform's, whose first byte alone holds values
   * below 192.
   */
  public int readVarInt() throws IOException {
    int value = 0;
    for (int shift = 0; ; shift += 7) {
      int b = readUnsignedByte();
      value |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) return value;
    }
  }
}
