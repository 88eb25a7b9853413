// Stand-in for the host platform: a named file property key.
package com.intellij.psi;

public final class FilePropertyKeyImpl<T> implements FilePropertyKey<T> {
  private final String myName;

  private FilePropertyKeyImpl(String name) {
    myName = name;
  }

  public static FilePropertyKey<String> createPersistentStringKey(String name) {
    return new FilePropertyKeyImpl<>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
