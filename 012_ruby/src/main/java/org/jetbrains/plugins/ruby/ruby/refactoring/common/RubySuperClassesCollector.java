/*
 * Resolves the container to its symbol; anything other than a class or module symbol gives an
 * empty map. Otherwise it walks the superclass chain, mapping each container found to the context
 * where its members apply. The LinkedHashMap keeps discovery order, and the first context recorded
 * for a container is kept.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * Finds the containers a class or module takes members from: its superclass chain and the modules included there
 * (instance context) and, when asked, the modules extended there (class context).
 */
public final class RubySuperClassesCollector {
  private RubySuperClassesCollector() {
  }

  public static @NotNull Map<RContainer, ContextImpl> getSuperClassesAndAllModules(@NotNull RContainer container,
                                                                                  boolean withExtends) {
    final Map<RContainer, ContextImpl> result = new LinkedHashMap<>();
    final Symbol symbol = SymbolUtil.getSymbolByContainer(container);
    if (!(symbol instanceof ClassModuleSymbol classSymbol)) return result;
    classSymbol.processSuperClassSymbols(s -> {
      // The cast relies on the walk handing over only ClassModuleSymbol instances.
      final ClassModuleSymbol current = (ClassModuleSymbol)s;
      // The walk visits the class itself. It is not added as its own ancestor, but its includes
      // and extends are still collected.
      if (current != classSymbol) add(result, current, ContextImpl.INSTANCE);
      for (Symbol module : current.getIncludeSymbols(container)) add(result, module, ContextImpl.INSTANCE);
      if (withExtends) {
        for (Symbol module : current.getExtendSymbols(container)) add(result, module, ContextImpl.CLASS);
      }
      // Returning true keeps the walk going through the whole chain.
      return true;
    }, container, false);
    return result;
  }

  private static void add(@NotNull Map<RContainer, ContextImpl> result, @NotNull Symbol symbol, @NotNull ContextImpl context) {
    // Symbols without a container element are skipped. Because of putIfAbsent, a module that is
    // both included and extended keeps INSTANCE when the include is met first.
    if (symbol.getPsiElement() instanceof RContainer c) result.putIfAbsent(c, context);
  }
}
