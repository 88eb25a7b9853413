// Stand-in for the host platform: a word found in a file's text, with the kind of place it stands in.
package com.intellij.lang.cacheBuilder;

public final class WordOccurrence {
  /**
   * Lacks the platform's FOREIGN_LANGUAGE kind.
   */
  public enum Kind { CODE, COMMENTS, LITERALS }

  private CharSequence myText;
  private int myStart;
  private int myEnd;
  private Kind myKind;

  public WordOccurrence(CharSequence text, int start, int end, Kind kind) {
    init(text, start, end, kind);
  }

  public void init(CharSequence text, int start, int end, Kind kind) {
    myText = text;
    myStart = start;
    myEnd = end;
    myKind = kind;
  }
}
