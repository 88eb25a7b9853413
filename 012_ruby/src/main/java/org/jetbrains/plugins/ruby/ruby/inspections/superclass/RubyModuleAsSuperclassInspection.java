/*
 * Reports a class whose superclass expression resolves to a module. The FQN of the superclass is
 * resolved from the symbol of the class's parent container, limited to class and module constant
 * types. The problem is placed on the superclass expression only when the resolved symbol's type
 * is a module type. Any piece that is missing or unresolved ends the check without a report.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.superclass;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyModuleAsSuperclassInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new RubyModuleAsSuperclassVisitor(holder);
  }

  private static class RubyModuleAsSuperclassVisitor extends RubyInspectionVisitor {
    RubyModuleAsSuperclassVisitor(@NotNull ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRClass(@NotNull RClass rClass) {
      RSuperClass superClass = rClass.getPsiSuperClass();
      if (superClass == null) return;
      FQN fqn = rClass.getSuperClassFQN();
      if (fqn == null) return;
      RContainer parentContainer = rClass.getParentContainer();
      // Resolution starts from the parent container's symbol, so a name like `Base` is looked up
      // relative to where the class is declared.
      Symbol parentSymbol = SymbolUtil.getSymbolByContainer(parentContainer);
      if (parentSymbol == null) return;
      Symbol moduleSymbol = SymbolUtil.resolveConstantFQN(parentSymbol, rClass, fqn, SymbolUtil.getClassModuleConstantTypes(), rClass);
      if (moduleSymbol == null) return;
      // A resolved class is not in the module types and passes silently.
      if (SymbolUtil.getModuleTypes().contains(moduleSymbol.getType()))
        registerProblem(superClass, RBundle.message("inspection.module.as.superclass"));
    }
  }
}
