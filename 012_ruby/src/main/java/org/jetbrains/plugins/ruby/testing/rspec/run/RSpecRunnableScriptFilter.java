package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunnableScriptFilter;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

/***
 * Filter is used for collecting executable Ruby scripts.
 * Does not mark files with RSpec test file names
 * as executable scripts.
 */
public final class RSpecRunnableScriptFilter implements RunnableScriptFilter {
  /**
   * Returns true for every script unless its file name matches the RSpec test file name rule, so
   * spec files are not listed as runnable scripts.
   */
  @Override
  public boolean isRunnableScript(final PsiFile script, @NotNull final Module module) {
    return !RSpecUtil.isFileWithRSpecTestFileName(script.getVirtualFile());
  }
}
