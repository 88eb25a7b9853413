// Stand-in for the host platform: something code declares and refers to.
package com.intellij.model;

public interface Symbol {
  Pointer<? extends Symbol> createPointer();
}
