// Stand-in for the host platform: the name of an offset kept in an OffsetMap.
package com.intellij.codeInsight.completion;

public final class OffsetKey {
  private final String myName;

  private OffsetKey(String name) {
    myName = name;
  }

  public static OffsetKey create(String name) {
    return new OffsetKey(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
