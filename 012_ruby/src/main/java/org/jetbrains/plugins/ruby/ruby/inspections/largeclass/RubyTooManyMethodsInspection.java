/*
 * Flags Ruby classes and modules that define more methods than a configurable limit, with an
 * option to skip test-case-like classes. buildVisitor makes a visitor per holder. The visitor
 * sends each class's or module's method list, name node and nested FQN to check, which compares
 * the list size with m_limit. Both options are bound to the public fields by their names.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.largeclass;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.testing.testunit.RTestUnitUtil;

public final class RubyTooManyMethodsInspection extends LocalInspectionTool {
  /**
   * With the default, 26 methods are reported and 25 are not, since the comparison is strictly
   * greater-than.
   */
  private static final int DEFAULT_METHOD_COUNT_LIMIT = 25;
  public int m_limit = DEFAULT_METHOD_COUNT_LIMIT;
  /**
   * Bound to the checkbox by the string "ignoreTestClasses"; it is on by default, so test classes
   * are skipped unless the user turns it off.
   */
  public boolean ignoreTestClasses = true;

  public @NotNull OptPane getOptionsPane() {
    return OptPane.pane(OptPane.number("m_limit", RBundle.message("inspection.large.class.methods.property"), 2, 1000), 
                OptPane.checkbox("ignoreTestClasses", RBundle.message("inspection.large.class.methods.checkbox.name")));
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyTooManyMethodsVisitor(holder);
  }

  private class RubyTooManyMethodsVisitor extends RubyInspectionVisitor {
    RubyTooManyMethodsVisitor(final ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRClass(final @NotNull RClass rClass) {
      // The test-class exemption applies only to classes; visitRModule has no such check, so a
      // module is always measured.
      if (ignoreTestClasses && RTestUnitUtil.isUnitTestCaseLikeClass(rClass)) {
        return;
      }
      check(rClass.getMethods(), rClass.getClassName(), rClass.getFQNWithNesting());
    }

    @Override
    public void visitRModule(final @NotNull RModule rModule) {
      check(rModule.getMethods(), rModule.getModuleName(), rModule.getFQNWithNesting());
    }

    private void check(final @NotNull List<RMethod> methods, final @Nullable RName name, final @NotNull FQN fqn) {
      // Every entry returned by getMethods counts, with no de-duplication by name.
      if (methods.size() > m_limit) {
        registerProblem(name, RBundle.message("inspection.large.class.methods", fqn.getFullPath(), Integer.valueOf(methods.size())));
      }
    }
  }
}
