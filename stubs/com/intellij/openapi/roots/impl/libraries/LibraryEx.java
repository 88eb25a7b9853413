// Stand-in for the host platform: LibraryEx (a library with kind-specific properties).
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryProperties;

public interface LibraryEx extends Library {
  LibraryProperties<?> getProperties();
}
