/*
 * Answers super-method searches by resolving the derived method to its symbol and name. It then
 * walks the super symbols with RubyOverrideImplementUtil.processSuperSymbols and forwards each one
 * to the consumer. When the nearest flag is set, only the first symbol is forwarded.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search.overriden;

import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class RubySuperMethodsSearchExecutor implements QueryExecutor<Symbol, RubySuperMethodsSearch.SearchParameters> {

  @Override
  public boolean execute(@NotNull final RubySuperMethodsSearch.SearchParameters queryParameters, @NotNull final Processor<? super Symbol> consumer) {
    final RMethod method = queryParameters.getDerivedMethod();
    Symbol methodSymbol = SymbolUtil.getSymbolByContainer(method);
    // A method with no symbol or no name has nothing to look up; returning true reports the search
    // as finished rather than cancelled.
    if(methodSymbol == null){
      return true;
    }

    String name = methodSymbol.getName();
    if (StringUtil.isEmpty(name)){
      return true;
    }
    
    // A Ref is used because the lambda cannot reassign a local variable; it records whether a
    // symbol was already forwarded.
    final Ref<Boolean> nearestFoundRef = new Ref<>(false);
    return RubyOverrideImplementUtil.processSuperSymbols(methodSymbol, name, method, symbol -> {
      // Returning false asks processSuperSymbols to stop, so with isNearest the consumer receives
      // the first symbol only.
      if (queryParameters.isNearest() && nearestFoundRef.get()) {
        return false;
      }
      nearestFoundRef.set(true);
      // The consumer's answer is passed back, so a consumer that returns false also ends the walk.
      return consumer.process(symbol);
    });
  }


}
