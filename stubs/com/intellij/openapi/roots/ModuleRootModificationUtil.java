// Stand-in for the host platform: ModuleRootModificationUtil (edits a module's roots model and commits it).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

import java.util.function.Consumer;

public final class ModuleRootModificationUtil {
  private ModuleRootModificationUtil() {
  }

  public static void updateModel(Module module, Consumer<? super ModifiableRootModel> task) {
    ModifiableRootModel model = ModifiableModelsProvider.getInstance().getModuleModifiableModel(module);
    task.accept(model);
    model.commit();
  }
}
