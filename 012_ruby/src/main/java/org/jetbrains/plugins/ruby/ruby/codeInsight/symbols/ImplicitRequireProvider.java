package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extension point that lets plugins add load-path entries and files that count as required without
 * an explicit require.
 */
public interface ImplicitRequireProvider {
  ExtensionPointName<ImplicitRequireProvider> EP_NAME =
      ExtensionPointName.create("org.jetbrains.plugins.ruby.implicitRequireProvider");

  @NotNull
  Collection<VirtualFile> getLoadPath(@Nullable Module module, @NotNull VirtualFile root);

  @NotNull
  Collection<VirtualFile> getImplicitRequires(@NotNull Module module, PsiFile psi);

  /**
   * Allows to suppress require of certain libraries (e.g. gems or ruby sdk) semi-automatically for the given location
   * @param project project
   * @param invocationPoint Place where a need in require occurs
   * @param location Root containing the library
   * @return Must suppression be applied?
   */
  @SuppressWarnings("unused")
  default boolean gemAutoRequireSuppressedFor(@NotNull Project project, @NotNull VirtualFile invocationPoint, @NotNull VirtualFile location) {
    // The default never suppresses, so providers that don't override this have no effect on
    // auto-require.
    return false;
  }

  /**
   * Suppression wins if any registered provider asks for it. The loop stops at the first one that
   * says true, and the answer is false when no providers are registered.
   */
  static boolean gemAutoRequireSuppressedForFromProviders(@NotNull Project project,
                                                          @NotNull VirtualFile invocationPoint,
                                                          @NotNull VirtualFile location) {
    final ImplicitRequireProvider[] providers = EP_NAME.getExtensions();

    for (ImplicitRequireProvider provider : providers) {
      if (provider.gemAutoRequireSuppressedFor(project, invocationPoint, location)) {
        return true;
      }
    }

    return false;
  }
}
