// Stand-in for the host platform: a range of offsets in a text, start inclusive, end exclusive.
package com.intellij.openapi.util;

public class TextRange implements Segment {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int myStartOffset;
  private final int myEndOffset;

  /**
   * No check that 0 <= start <= end here; the host asserts it.
   */
  public TextRange(int startOffset, int endOffset) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public static TextRange create(int startOffset, int endOffset) {
    return new TextRange(startOffset, endOffset);
  }

  public static TextRange from(int offset, int length) {
    return new TextRange(offset, offset + length);
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }

  public int getLength() {
    return myEndOffset - myStartOffset;
  }

  public boolean isEmpty() {
    return myStartOffset >= myEndOffset;
  }

  public boolean contains(int offset) {
    return myStartOffset <= offset && offset < myEndOffset;
  }

  /** Like contains(int), but the end offset counts too. */
  public boolean containsOffset(int offset) {
    return myStartOffset <= offset && offset <= myEndOffset;
  }

  public boolean contains(TextRange range) {
    return myStartOffset <= range.myStartOffset && range.myEndOffset <= myEndOffset;
  }

  public String substring(String text) {
    return text.substring(myStartOffset, myEndOffset);
  }

  public TextRange shiftRight(int delta) {
    return new TextRange(myStartOffset + delta, myEndOffset + delta);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange r && r.myStartOffset == myStartOffset && r.myEndOffset == myEndOffset;
  }

  @Override
  public int hashCode() {
    return myStartOffset * 31 + myEndOffset;
  }

  @Override
  public String toString() {
    return "(" + myStartOffset + "," + myEndOffset + ")";
  }

  /** The range of the whole string. */
  public static TextRange allOf(String s) {
    return new TextRange(0, s.length());
  }

  /** The smallest range holding both. */
  public TextRange union(TextRange textRange) {
    return new TextRange(Math.min(getStartOffset(), textRange.getStartOffset()), Math.max(getEndOffset(), textRange.getEndOffset()));
  }

  /** The common part of both ranges, or null when they do not meet. */
  public TextRange intersection(TextRange range) {
    int start = Math.max(getStartOffset(), range.getStartOffset());
    int end = Math.min(getEndOffset(), range.getEndOffset());
    return start <= end ? new TextRange(start, end) : null;
  }

  /** Whether the ranges overlap or touch. */
  public boolean intersects(TextRange range) {
    return Math.max(getStartOffset(), range.getStartOffset()) <= Math.min(getEndOffset(), range.getEndOffset());
  }

  /** Whether the ranges share at least one offset (touching ends do not count). */
  public boolean intersectsStrict(TextRange range) {
    return Math.max(getStartOffset(), range.getStartOffset()) < Math.min(getEndOffset(), range.getEndOffset());
  }

  /** The range with its end moved by the length delta. */
  public TextRange grown(int lengthDelta) {
    return new TextRange(getStartOffset(), getEndOffset() + lengthDelta);
  }

  public TextRange shiftLeft(int delta) {
    return shiftRight(-delta);
  }

  /** The text with this range of it replaced. */
  public String replace(String original, String replacement) {
    return original.substring(0, getStartOffset()) + replacement + original.substring(getEndOffset());
  }
}
