// Stand-in for the host platform: a usage found by a usage search.
package com.intellij.find.usages.api;

import com.intellij.model.Pointer;

public interface Usage {
  Pointer<? extends Usage> createPointer();
}
