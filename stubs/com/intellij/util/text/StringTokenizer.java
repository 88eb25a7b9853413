// Stand-in for the host platform: splits a string into whitespace-separated tokens.
package com.intellij.util.text;

public class StringTokenizer extends java.util.StringTokenizer {
  public StringTokenizer(String string) {
    super(string);
  }
}
