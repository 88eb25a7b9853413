// Stand-in for the host platform: ModifiableRootModel (a module's roots being edited).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public interface ModifiableRootModel {
  Module getModule();

  void commit();

  void dispose();
}
