// Stand-in for the host platform: the key a pushed file property is kept under.
package com.intellij.psi;

public interface FilePropertyKey<T> {
}
