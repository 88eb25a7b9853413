/*
 * Gives Ruby resolution an instance-private access context for code in Test::Unit test files. Only
 * code in an ActiveSupport test closure block inside a class descending from Test::Unit::TestCase
 * qualifies. Each failed check returns null, so other providers decide.
 */
package org.jetbrains.plugins.ruby.testing.testunit.codeinsight;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.testing.testunit.RTestUnitUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public final class TestUnitSymbolProvider implements RubySymbolProvider {

  @Override
  public ContextImpl getAccessContext(@NotNull final PsiElement element) {
    final RPsiElement rPsiElement = RubyPsiUtilCore.getCoveringRPsiElement(element);
    if (rPsiElement == null) {
      return null;
    }

    // Code outside any class is skipped before the costlier block and file checks run.
    final RClass testClass = RubyPsiUtil.getContainingRClass(rPsiElement);
    if (testClass == null) {
      return null;
    }

    // Only code inside an ActiveSupport test closure block (setup, teardown, test, etc.) is handled here.
    if (!TestUnitUtil.isInActiveSupportTestClosureBlock(element)) {
      return null;
    }

    final VirtualFile file = RubyPsiUtil.getVirtualFileFromElement(rPsiElement);
    // The file must belong to the project's Test::Unit files, even when the block and class checks
    // pass.
    if (!TestUnitUtil.isTestUnitFile(rPsiElement.getProject(), file)) {
      return null;
    }

    // The class is looked up again from the original element, not from the covering Ruby element,
    // before the ancestry check.
    final RClass rClass = RubyPsiUtil.getContainingRClass(element);
    // Blocks inside 'Test::Unit::TestCase' descendants see instance members as if they were in a method.
    if (rClass != null && RTestUnitUtil.isUnitTestCaseDescendant(rClass)) {
      return ContextImpl.INSTANCE_PRIVATE;
    }

    return null;
  }
}
