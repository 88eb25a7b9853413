// Stand-in for the host platform: where a search in a text found its string, if it did.
package com.intellij.find;

public final class FindResult {
  private final int myStartOffset;
  private final int myEndOffset;

  FindResult(int startOffset, int endOffset) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public boolean isStringFound() {
    return myStartOffset >= 0;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }
}
