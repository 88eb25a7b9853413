/*
 * Supplies the resolve scope for ERB files that lie in project content by delegating to the shared
 * module scope computation. Files in another language, or outside content, get null from this
 * provider.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.scopes;

import com.intellij.lang.LanguageUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ResolveScopeProvider;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.ErbLanguage;

public final class ErbResolveScopeProvider extends ResolveScopeProvider {
  @Override
  public @Nullable
  GlobalSearchScope getResolveScope(@NotNull VirtualFile file, @NotNull Project project) {
    if (!ErbLanguage.INSTANCE.equals(LanguageUtil.getLanguageForPsi(project, file))) return null;
    // The language check runs first, so the file index is queried only for ERB files.
    if (!ProjectFileIndex.getInstance(project).isInContent(file)) {
      return null;
    }
    return RubyResolveScopesUtil.getModuleResolveScope(file, project);
  }
}
