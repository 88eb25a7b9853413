/*
 * Static wrappers that pass every request for a modifiable module root model or library table
 * model to ModifiableModelsProvider. A module model taken from getModuleModifiableModel goes back
 * through commitModuleModifiableModel or disposeModuleModifiableModel, which use the same provider
 * to apply or discard its changes.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.libraries.LibraryTable;

import org.jetbrains.annotations.NotNull;

public final class GemModificationUtil {
  private GemModificationUtil() {
  }

  public static ModifiableRootModel getModuleModifiableModel(final @NotNull Module module) {
    final ModifiableModelsProvider provider = getProvider();
    return provider.getModuleModifiableModel(module);
  }

  /**
   * Looked up on every call rather than cached, so each wrapper uses whatever instance getInstance
   * returns at that moment.
   */
  private static ModifiableModelsProvider getProvider() {
    return ModifiableModelsProvider.getInstance();
  }

  public static void commitModuleModifiableModel(final ModifiableRootModel model) {
    final ModifiableModelsProvider provider = getProvider();
    provider.commitModuleModifiableModel(model);
  }

  public static LibraryTable.ModifiableModel getLibraryTableModifiableModel() {
    final ModifiableModelsProvider provider = getProvider();
    return provider.getLibraryTableModifiableModel();
  }

  /**
   * Unlike getLibraryTableModifiableModel, this one takes the project and asks the provider for
   * the global table's model.
   */
  public static LibraryTable.ModifiableModel getGlobalLibraryTableModifiableModel(final @NotNull Project project) {
    final ModifiableModelsProvider provider = getProvider();
    return provider.getGlobalLibraryTableModifiableModel(project);
  }

  public static void disposeModuleModifiableModel(final ModifiableRootModel model) {
    final ModifiableModelsProvider provider = getProvider();
    provider.disposeModuleModifiableModel(model);
  }

  public static void disposeLibraryTableModifiableModel(final LibraryTable.ModifiableModel model) {
    final ModifiableModelsProvider provider = getProvider();
    provider.disposeLibraryTableModifiableModel(model);
  }
}
