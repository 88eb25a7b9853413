/*
 * Gives calls that resolve to ActionController::Helpers.helpers a duck type made of the
 * method-like members of the Rails app's helper modules. The constructor registers the computer
 * under that FQN. The base provider then calls it with the resolved symbol and the call site
 * whenever a type is needed.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.AbstractFqnBasedRubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDuckTypeImpl;

public final class RailsFqnBasedRubyTypeProvider extends AbstractFqnBasedRubyTypeProvider {
  private static final FQN HELPERS_FQN = FQN.of("ActionController::Helpers.helpers");

  public RailsFqnBasedRubyTypeProvider() {
    registerType(HELPERS_FQN, new MyHelpersDuckTypeComputer());
  }

  private static final class MyHelpersDuckTypeComputer implements TypeComputer {
    @Override
    public RType getType(@NotNull final Symbol resolvedSymbol, @NotNull final PsiElement invocationPoint) {
      // The app is looked up from the call site, not from the resolved symbol. Outside a Rails
      // app, null is returned and no type is supplied.
      final RailsApp app = RailsApp.fromPsiElement(invocationPoint);
      if (app == null) return null;

      // Only the second part of the pair from getAllHelpers is used. Helpers whose module has no
      // symbol are dropped, and members are collected as seen from invocationPoint.
      List<Symbol> allHelperMethods = app.getAllHelpers()
        .second.stream()
        .map(RailsHelper::getRModule)
        .map(SymbolUtil::getSymbolByContainer)
        .filter(Objects::nonNull)
        .flatMap(it -> SymbolUtil.collectMembers(it, Symbol.Filter.byTypes(Types.METHODS_LIKE), invocationPoint).stream())
        .collect(Collectors.toList());

      return new RDuckTypeImpl(allHelperMethods, true);
    }
  }
}
