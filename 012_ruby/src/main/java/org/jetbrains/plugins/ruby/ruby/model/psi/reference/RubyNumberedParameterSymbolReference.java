/*
 * Resolves a Ruby numbered parameter reference to a symbol built from its nearest enclosing scope
 * holder and its name. Each occurrence is classified as a write, a read-write or a read according
 * to where it sits in an assignment.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.find.usages.api.UsageAccess;
import com.intellij.model.Symbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyNumberedParameterSymbol;
import org.jetbrains.plugins.ruby.ruby.model.usages.RubyUsageTypes;

public final class  RubyNumberedParameterSymbolReference extends RubySearchablePsiSymbolReferenceBase<RIdentifier> {
  private final String myName;

  public RubyNumberedParameterSymbolReference(@NotNull RIdentifier element,
                                              @NotNull TextRange rangeInElement,
                                              @NotNull String name) {
    super(element, rangeInElement);
    myName = name;
  }

  @Override
  public @NotNull PsiUsage getUsage() {
    // An identifier on the left of a plain assignment is a pure write.
    var assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(myElement);
    if (assignment != null) {
      return PsiUsageFactory.classifiedUsage(this, UsageAccess.Write, RubyUsageTypes.USAGE_TYPE_VALUE_WRITE);
    }

    // On the left of a self-assignment the old value is used as well as replaced, so the access is
    // ReadWrite while the usage type stays a write.
    var selfAssignment = RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(myElement);
    if (selfAssignment != null) {
      return PsiUsageFactory.classifiedUsage(this, UsageAccess.ReadWrite, RubyUsageTypes.USAGE_TYPE_VALUE_WRITE);
    }

    // Any other position counts as a read.
    return PsiUsageFactory.classifiedUsage(this, UsageAccess.Read, RubyUsageTypes.USAGE_TYPE_VALUE_READ);
  }

  @Override
  public boolean resolvesTo(@NotNull Symbol target) {
    // Only a numbered parameter symbol with the same name is passed on to the base check.
    if (target instanceof RubyNumberedParameterSymbol numberedParameter && myName.equals(numberedParameter.getName())) {
      return super.resolvesTo(target);
    }
    return false;
  }

  @Override
  protected @NotNull List<? extends Symbol> resolveReferenceImpl() {
    // Without an enclosing scope holder there is nothing to bind the parameter to, so the
    // reference resolves to nothing.
    ScopeHolder scopeHolder = getScopeHolder(myElement);
    if (scopeHolder == null) {
      return Collections.emptyList();
    }

    // The symbol is created on each call from the scope holder and the name, not looked up in an
    // index.
    return List.of(new RubyNumberedParameterSymbol(scopeHolder, myName));
  }

  /**
   * Returns the nearest enclosing scope holder containing the identifier, or {@code null}
   * @param identifier the identifier whose scope holder to find
   * @return nearest enclosing scope holder containing the identifier, or {@code null}
   */
  public static @Nullable ScopeHolder getScopeHolder(@NotNull RIdentifier identifier) {
    // getParentOfType skips the identifier itself and walks up its ancestors, so the innermost
    // holder wins.
    return PsiTreeUtil.getParentOfType(identifier, ScopeHolder.class);
  }
}
