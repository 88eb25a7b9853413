// Stand-in for the host platform: an on/off option of a parameter-hints provider, shown under its name.
package com.intellij.codeInsight.hints;

import java.util.function.Supplier;

public final class Option {
  private final String myId;
  private final Supplier<String> myName;
  private boolean myValue;

  public Option(String id, Supplier<String> name, boolean defaultValue) {
    myId = id;
    myName = name;
    myValue = defaultValue;
  }

  public boolean get() {
    return myValue;
  }

  public void set(boolean value) {
    myValue = value;
  }
}
