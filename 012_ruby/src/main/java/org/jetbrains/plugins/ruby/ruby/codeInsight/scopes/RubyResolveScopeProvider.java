/*
 * Supplies the resolve scope for Ruby files through the shared module scope computation and
 * returns null for any file whose PSI language is not Ruby. Unlike the ERB provider, it does not
 * check project content.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.scopes;

import com.intellij.lang.LanguageUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ResolveScopeProvider;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public final class RubyResolveScopeProvider extends ResolveScopeProvider {
  @Nullable
  @Override
  public GlobalSearchScope getResolveScope(@NotNull VirtualFile file, @NotNull Project project) {
    if (!RubyLanguage.INSTANCE.equals(LanguageUtil.getLanguageForPsi(project, file))) return null;
    // This still yields null when the file belongs to no module.
    return RubyResolveScopesUtil.getModuleResolveScope(file, project);
  }
}
