// Stand-in for the host platform: finds module types among the registered moduleType extensions by id.
package com.intellij.openapi.module;

import com.intellij.openapi.extensions.ExtensionPointName;

public class ModuleTypeManager {
  private static final ExtensionPointName<ModuleType<?>> EP_NAME = ExtensionPointName.create("com.intellij.moduleType");
  private static final ModuleTypeManager INSTANCE = new ModuleTypeManager();

  public static ModuleTypeManager getInstance() {
    return INSTANCE;
  }

  public ModuleType<?> findByID(String moduleTypeId) {
    for (ModuleType<?> type : EP_NAME.getExtensionList()) {
      // An unknown id gives null here; the host returns a placeholder type.
      if (type.getId().equals(moduleTypeId)) return type;
    }
    return null;
  }
}
