/*
 * Supplies an RSpec context symbol for code inside a `with_them` block. When such a block covers
 * the invocation point, the original context symbol is wrapped in a parameterized example-group
 * symbol that also records the class, module or file containing the invocation point; otherwise
 * nothing is supplied.
 */
package org.jetbrains.plugins.ruby.testing.rspec.parameterized.codeInsight.symbols;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecContextSymbolProvider;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols.RSpecContextSymbol;

public final class RSpecParameterizedContextSymbolProvider implements RSpecContextSymbolProvider {
  @Nullable
  @Override
  public RSpecContextSymbol getRSpecContextSymbol(@NotNull PsiElement invocationPoint,
                                                  @NotNull RSpecContextSymbol originalContextSymbol) {
    // A null result here means this provider contributes no symbol for any point outside a
    // `with_them` block.
    RBlockCall parameterizedExampleGroupBlock = RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(invocationPoint, Set.of("with_them"), Collections.emptySet());
    if (parameterizedExampleGroupBlock == null) return null;

    RContainer container = RubyPsiUtil.getContainingRClassOrRModuleOrRFile(invocationPoint);
    // The wrapper needs the original symbol's PSI element to be a container, so another element
    // type, or a null one, produces no symbol.
    RContainer originalContainer = ObjectUtils.tryCast(originalContextSymbol.getPsiElement(), RContainer.class);
    return originalContainer != null ? new RSpecParameterizedExampleGroupContextSymbol(originalContainer, container,
                                                                                      originalContextSymbol) : null;
  }
}
