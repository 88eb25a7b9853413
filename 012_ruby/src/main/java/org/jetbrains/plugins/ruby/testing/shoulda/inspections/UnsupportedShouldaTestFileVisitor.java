/*
 * Inspects each Ruby class during inspection and reports a problem on its name when Shoulda
 * support is loaded for the module, the file is not a Shoulda test file, and the class descends
 * from a unit test case. The report offers a quick fix that renames the file with a "_test.rb"
 * suffix. Anonymous classes and modules without Shoulda support are skipped before any file
 * checks.
 */
package org.jetbrains.plugins.ruby.testing.shoulda.inspections;

import com.intellij.codeInsight.daemon.impl.quickfix.RenameFileModCommand;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;
import org.jetbrains.plugins.ruby.testing.testunit.RTestUnitUtil;

public class UnsupportedShouldaTestFileVisitor extends RubyInspectionVisitor {
  public UnsupportedShouldaTestFileVisitor(final @NotNull ProblemsHolder holder) {
    super(holder);
  }

  @Override
  public void visitRClass(final @NotNull RClass rClass) {
    // A class without a name has nowhere to anchor the problem, so it is skipped.
    final RName className = rClass.getClassName();
    if (className == null) return;

    Module module = ModuleUtilCore.findModuleForPsiElement(rClass);
    // The module lookup comes first because both the support check and the test-file check need
    // it.
    if (!ShouldaUtil.isShouldaSupportLoaded(module)) return;

    VirtualFile file = rClass.getContainingFile().getVirtualFile();
    if (!ShouldaUtil.isShouldaTestFile(file, module) && (RTestUnitUtil.isUnitTestCaseDescendant(rClass))) {

      assert file != null;
      // The new name keeps the base name and appends the suffix, so "user.rb" becomes
      // "user_test.rb".
      RenameFileModCommand renameFileFix = new RenameFileModCommand(file.getNameWithoutExtension() + "_test.rb");

      registerProblem(className, RBundle.message("inspection.shoulda.reassignment.error.msg"), LocalQuickFix.from(renameFileFix));
    }
  }
}
