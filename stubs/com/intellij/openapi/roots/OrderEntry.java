// Stand-in for the host platform: an entry of a module's dependencies (an SDK, a library, another module).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public interface OrderEntry {
  String getPresentableName();

  Module getOwnerModule();
}
