package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunnableScriptFilter;
import org.jetbrains.plugins.ruby.testing.testunit.RTestUnitUtil;

/**
 * Helper class which detects test unit files and
 * help to prevent their false detection as possible RubyMine scripts
 */
public final class RTestUnitRunnableScriptFilter implements RunnableScriptFilter {

  /**
   * Returns false for Ruby files that have a test-unit file name and contain test-case classes or
   * top-level minitest groups, so they are not offered as plain scripts.
   */
  @Override
  public boolean isRunnableScript(PsiFile script, @NotNull Module module) {
    return !(
      script instanceof RFile &&
      TestUnitUtil.isFileWithValidTestUnitFileName(script.getContainingFile().getVirtualFile()) &&
      (RTestUnitUtil.containsTestCaseLikeClasses((RFile)script) || RTestUnitUtil.containsToplevelMinitestExampleGroups((RFile)script))
    );
  }
}
