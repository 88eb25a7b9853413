/*
 * Flags Ruby classes and modules that have more distinct instance variables than a configurable
 * limit. buildVisitor makes a visitor per ProblemsHolder. For each class or module it visits, the
 * visitor passes the field declarations, name node and nested FQN to check. check counts unique
 * instance-variable names and reports on the name node when the count is strictly above m_limit.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.largeclass;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.psi.PsiElementVisitor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

public final class RubyTooManyInstanceVariablesInspection extends LocalInspectionTool {
  /**
   * Default threshold: ten distinct instance variables are reported and nine are not, because
   * check uses a strict greater-than.
   */
  public static final int LIMIT = 9;
  /**
   * The options pane binds to this field through the string "m_limit", so renaming it breaks the
   * setting; the pane limits edits to 2..1000.
   */
  public int m_limit = LIMIT;

  public @NotNull OptPane getOptionsPane() {
    return OptPane.pane(OptPane.number("m_limit", RBundle.message("inspection.large.class.variables.property"), 2, 1000));
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyTooManyInstanceVariablesVisitor(holder);
  }

  private class RubyTooManyInstanceVariablesVisitor extends RubyInspectionVisitor {
    RubyTooManyInstanceVariablesVisitor(final ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRClass(final @NotNull RClass rClass) {
      check(rClass.getFieldsDeclarations(), rClass.getClassName(), rClass.getFQNWithNesting());
    }

    @Override
    public void visitRModule(final @NotNull RModule rModule) {
      check(rModule.getFieldsDeclarations(), rModule.getModuleName(), rModule.getFQNWithNesting());
    }

    private void check(final @NotNull List<RField> declarations, final @Nullable RName name, final @NotNull FQN fqn) {
      // A set, so a variable assigned in several places counts once; three declarations of @a plus
      // one of @b give a count of 2.
      Set<String> vars = new HashSet<String>();
      for (RField field : declarations) {
        if (field instanceof RInstanceVariable) {
          vars.add(field.getName());
        }
      }

      if (vars.size() > m_limit) {
        // The name node is @Nullable, for example for an anonymous construct, and is passed
        // through as the place to report; the message includes the full path and the distinct
        // count.
        registerProblem(name, RBundle
          .message("inspection.large.class.variables", fqn.getFullPath(), Integer.valueOf(vars.size())));
      }
    }
  }
}
