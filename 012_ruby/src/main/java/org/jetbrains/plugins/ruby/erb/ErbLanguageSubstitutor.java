/*
 * Gives the Erb language to files that the Rails utilities classify as assets or views, or as YAML
 * fixtures. Returning null for every other file leaves the language chosen by other means
 * unchanged.
 */
package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;

/**
 * Marks files located in assets or views directories, and yml fixtures, as Erb
 */
public final class ErbLanguageSubstitutor extends LanguageSubstitutor {

  @Nullable
  @Override
  public Language getLanguage(@NotNull VirtualFile file, @NotNull Project project) {
    // The asset-or-view check runs first; the fixture check is reached only when it fails.
    if (RailsUtil.isAssetsOrViewFile(file, project) || RailsUtil.isYmlFixture(file, project)) {
      return ErbLanguage.INSTANCE;
    }
    return null;
  }
}
