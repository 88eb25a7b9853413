// Stand-in for the host platform: changes a module's roots in one step.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Set;

public final class ModuleRootModificationUtil {
  private ModuleRootModificationUtil() {
  }

  /** Un-excludes and excludes folders (by URL) under the content root of the module. */
  public static void updateExcludedFolders(Module module, VirtualFile contentRoot,
                                           Collection<String> urlsToUnExclude, Collection<String> urlsToExclude) {
    Set<String> excluded = ModuleRootManager.getInstance(module).getExcludeRootUrls();
    excluded.removeAll(urlsToUnExclude);
    excluded.addAll(urlsToExclude);
  }

  public static void updateModel(Module module, java.util.function.Consumer<? super ModifiableRootModel> task) {
    ModifiableRootModel model = ModifiableModelsProvider.getInstance().getModuleModifiableModel(module);
    // No write action is taken, and a throwing task leaves the model undisposed, unlike the
    // platform.
    task.accept(model);
    model.commit();
  }

  /** Adds the content root and tells the project's root listeners. */
  public static void addContentRoot(Module module, VirtualFile root) {
    ModuleRootManager.getInstance(module).addContentRoot(root);
    module.getProject().getMessageBus().syncPublisher(ModuleRootListener.TOPIC).rootsChanged(new ModuleRootEvent(module.getProject(), false));
  }

  /** Sets the module's SDK and tells the project's root listeners. */
  public static void setModuleSdk(Module module, com.intellij.openapi.projectRoots.Sdk sdk) {
    ModuleRootManager.getInstance(module).setSdk(sdk);
    module.getProject().getMessageBus().syncPublisher(ModuleRootListener.TOPIC).rootsChanged(new ModuleRootEvent(module.getProject(), false));
  }
}
