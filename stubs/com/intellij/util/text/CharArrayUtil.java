// Stand-in for the host platform: scanning character sequences.
package com.intellij.util.text;

public final class CharArrayUtil {
  private CharArrayUtil() {
  }

  /** The first offset from {@code offset} on whose character is not one of {@code chars} (the length if none). */
  public static int shiftForward(CharSequence buffer, int offset, String chars) {
    while (offset < buffer.length() && chars.indexOf(buffer.charAt(offset)) >= 0) offset++;
    return offset;
  }

  /** The last offset from {@code offset} down whose character is not one of {@code chars} (-1 if none). */
  public static int shiftBackward(CharSequence buffer, int offset, String chars) {
    if (offset >= buffer.length()) return offset;
    while (offset >= 0 && chars.indexOf(buffer.charAt(offset)) >= 0) offset--;
    return offset;
  }
}
