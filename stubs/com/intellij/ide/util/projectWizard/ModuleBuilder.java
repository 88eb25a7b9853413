// Stand-in for the host platform: creates modules of one type.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.module.ModuleType;

public abstract class ModuleBuilder {
  public abstract ModuleType<?> getModuleType();
}
