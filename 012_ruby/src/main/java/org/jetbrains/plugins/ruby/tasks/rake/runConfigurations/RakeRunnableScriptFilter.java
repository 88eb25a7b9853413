/*
 * Excludes files that follow Rake file naming conventions from being treated as runnable Ruby
 * scripts; the module argument plays no part in the decision.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunnableScriptFilter;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtilBase;

public final class RakeRunnableScriptFilter implements RunnableScriptFilter {
  @Override
  public boolean isRunnableScript(PsiFile script, @NotNull Module module) {
    return !RakeUtilBase.isRakeFileByNamingConventions(script.getVirtualFile());
  }
}
