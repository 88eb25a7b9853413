/*
 * Resolves a string or symbol argument to class declarations. It runs the literal's value through
 * the module's inflector classify step and looks up the resulting name as a class constant.
 * inspectReference and resolveReference both build on multiResolve, so an empty result there
 * drives the warning. resolveReference yields an element only when exactly one declaration exists.
 * Renames turn the new name into underscore case.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

final class RubyClassifiableRefParam extends ParamDef {
  static final ParamDef INSTANCE = new RubyClassifiableRefParam();

  private RubyClassifiableRefParam() {
  }

  @Override
  public @NotNull String handleRename(@NotNull RubyCallArgumentContext context, @NotNull String newName) {
    // The new element name is not written back verbatim; it is converted to underscore case first.
    return NamingConventions.toUnderscoreCase(newName);
  }

  @Override
  public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    RPsiElement element = context.getArgumentElement();

    // Unresolved plain string or symbol literals get a warning, while any other unresolved
    // expression is reported as probably acceptable.
    if (multiResolve(context).isEmpty()) {
      if (RubyPsiUtil.isSimpleStringOrSymbol(element)) {
        return InspectionResult.createWarningResult(element, RBundle.message("inspection.paramdef.classifiable.ref.warning"));
      }
      else {
        return InspectionResult.createProbablyAcceptibleResult(element);
      }
    }
    else {
      return InspectionResult.createOkResult(element);
    }
  }

  @Override
  public @NotNull List<PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    InflectorService inflector = ObjectUtils.doIfNotNull(context.getModule(), InflectorService::getInstance);
    // Without a module there is no inflector, so nothing resolves and inspectReference falls into
    // its unresolved branch.
    if (inflector == null) return Collections.emptyList();

    RPsiElement element = context.getArgumentElement();
    final String literalText = RubyInterpretUtil.evaluateStringOrSymbolElement(element);
    String className = inflector.classify(literalText);
    // FQN.ofNullable accepts the classified name even when it is null, so an argument whose value
    // could not be evaluated simply fails the lookup.
    Symbol constantSymbol = SymbolUtil.findConstantByFQN(context.getProject(), Type.CLASS, FQN.ofNullable(className), element);
    if (constantSymbol == null) {
      return Collections.emptyList();
    }
    return new ArrayList<>(constantSymbol.getAllDeclarations(element));
  }

  @Override
  public @Nullable PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // Returns null unless multiResolve found exactly one declaration, so a class declared in
    // several places is reachable only through multiResolve.
    return ContainerUtil.getOnlyItem(multiResolve(context));
  }
}
