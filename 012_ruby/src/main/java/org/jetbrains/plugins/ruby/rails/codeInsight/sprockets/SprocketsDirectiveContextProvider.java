/*
 * Extension point through which other plugins add, per module, extra file-system items to use as
 * directive contexts. They also supply a condition that filters completion candidates for that
 * module.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiFileSystemItem;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface SprocketsDirectiveContextProvider {

  /**
   * Providers register under this exact id in plugin descriptors.
   */
  ExtensionPointName<SprocketsDirectiveContextProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rails.sprocketsDirectiveContextProvider");

  @NotNull Collection<? extends PsiFileSystemItem> getExtraContexts(@NotNull Module module);
  @NotNull Condition<PsiFileSystemItem> getCompletionFilter(@NotNull Module module);

}
