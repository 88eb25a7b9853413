// Stand-in for the host platform: ModuleOrderEntry (another module among a module's dependencies).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public interface ModuleOrderEntry extends OrderEntry {
  Module getModule();

  default String getModuleName() {
    return getModule().getName();
  }
}
