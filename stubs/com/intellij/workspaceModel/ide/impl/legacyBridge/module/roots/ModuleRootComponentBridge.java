// Stand-in for the host platform: ModuleRootComponentBridge (the module roots manager backed by the workspace model).
package com.intellij.workspaceModel.ide.impl.legacyBridge.module.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;

public class ModuleRootComponentBridge extends ModuleRootManager {
  public ModuleRootComponentBridge(Module module) {
    super(module);
  }

  public ModifiableRootModel getModifiableModelWithoutCaching() {
    return ModifiableModelsProvider.getInstance().getModuleModifiableModel(getModule());
  }
}
