/*
 * Models a Rails helper module as a symbol. Its implicit includes are ApplicationHelper, unless
 * this helper is ApplicationHelper itself, and the modules under ActionView::Helpers whose names
 * end in "Helper". Those are found by findBuiltInHelperModules through findHelperModules.
 * processChildren extends the inherited child walk with instance variables taken from the helper's
 * controller via ViewSymbol. The class also supplies RSpec and Test::Unit generator names and the
 * helper's qualified module name.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

public class HelperSymbol extends RailsClassModuleSymbol implements RSpecTestGenerator, TestUnitGenerator {

  private static final String RSPEC_HELPER = "rspec:helper";
  private static final String TEST_UNIT_HELPER = "test_unit:helper";

  public HelperSymbol(RailsApp railsApp, RModule rModule) {
    super(railsApp, rModule);
  }

  @Override
  @NotNull
  public Collection<Symbol> getImplicitIncludes() {
    ArrayList<Symbol> result = new ArrayList<>();

    // Skipping the lookup for ApplicationHelper keeps it from listing itself among its own
    // includes.
    if (!"ApplicationHelper".equals(getName())) {
      // findConstantByFQN may return null when ApplicationHelper is not found, in which case
      // nothing is added.
      ContainerUtil.addIfNotNull(result, SymbolUtil.findConstantByFQN(getProject(), Type.MODULE, FQN.of("ApplicationHelper"), null));
    }
    result.addAll(findBuiltInHelperModules(getProject(), null));

    return result;
  }

  @NotNull
  @Override
  public String getRSpecGeneratorName() {
    return RSPEC_HELPER;
  }

  @Override
  public @Nullable String getShortName(@NotNull PsiFile file) {
    final RailsHelper helper = RailsHelper.fromFile(file);
    return helper == null ? null : helper.getRModule().getQualifiedName();
  }

  @NotNull
  @Override
  public String getTestUnitGeneratorName() {
    return TEST_UNIT_HELPER;
  }

  /**
   * Yields an empty list when ActionView::Helpers cannot be resolved from the invocation point.
   */
  @NotNull
  public static List<Symbol> findBuiltInHelperModules(Project project, @Nullable PsiElement invocationPoint) {
    final Symbol helpers = SymbolUtil.findConstantByFQN(project, Type.MODULE, FQN.of("ActionView::Helpers"), invocationPoint);
    return helpers == null ? Collections.emptyList() : findHelperModules(helpers, invocationPoint);
  }

  /**
   * Only module symbols returned for the anchor are kept, and only when the name ends in "Helper".
   * For example, UrlHelper is kept, while Tags or an unnamed symbol is dropped.
   */
  @NotNull
  public static List<Symbol> findHelperModules(@NotNull Symbol anchor, @Nullable PsiElement invocationPoint) {
    final List<Symbol> result = new ArrayList<>();
    for (Symbol each : Symbol.getSymbolsByFilter(anchor, Symbol.Filter.byType(Type.MODULE), invocationPoint)) {
      final String name = each.getName();
      if (name != null && name.endsWith("Helper")) {
        result.add(each);
      }
    }
    return result;
  }

  /**
   * A false result from the inherited walk means the processor asked to stop, so it is returned
   * before any controller variables are fed in. The cast to RModule matches the element passed to
   * the constructor. When the module is not a RailsHelper, the walk simply reports true.
   */
  @Override
  public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
    if (!super.processChildren(processor, invocationPoint)) {
      return false;
    }

    RailsHelper helper = RailsHelper.fromModule((RModule)getPsiElement());
    if (helper != null) {
      return ViewSymbol.processInstanceVarsFromController((Processor)processor, helper.getController(), getPsiElement());
    }
    return true;
  }
}
