/*
 * Base for RSpec context symbols, built on a class/module symbol with mixins. The symbol of an
 * optional enclosing superclass container is added to the implicit superclasses. References
 * matching the symbol's name are treated as pointing to it, and it always asks to be force-added.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols;

import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbolWithMixins;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public abstract class RSpecContextSymbol extends ClassModuleSymbolWithMixins {

    public RSpecContextSymbol(@NotNull RContainer originalContainer, @Nullable RContainer superClass, @NotNull List<Symbol> implicitIncludes,
                              @NotNull List<Symbol> implicitExctends, @NotNull List<Symbol> implicitSuperclasses) {
        // The explicit superclass slot gets null. Instead, the symbol looked up for superClass is
        // appended after the implicit superclasses. When that lookup yields null, the list stays
        // as given.
        super(originalContainer, null, implicitIncludes, implicitExctends, ContainerUtil.concat(implicitSuperclasses,
                ContainerUtil.createMaybeSingletonList(SymbolUtil.getSymbolByContainer(superClass))));
    }

    @Override
    public boolean isInnerReferenceToMe(@NotNull FQN reference) {
        // A reference counts as inner only when it is the same FQN as this symbol's own name.
        return FQN.same(reference, getName());
    }

    @Override
    public boolean shouldForceAdd() {
        return true;
    }
}
