// Stand-in for the host platform: collects the parts of a hash.
package com.intellij.util.indexing.flavor;

public interface HashBuilder {
  HashBuilder putInt(int value);

  HashBuilder putBoolean(boolean value);
}
