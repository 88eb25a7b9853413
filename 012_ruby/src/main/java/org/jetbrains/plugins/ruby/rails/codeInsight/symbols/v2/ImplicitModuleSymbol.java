/*
 * A synthetic Ruby module symbol that is identified by a fully qualified name and an IDE module
 * rather than by a PSI declaration. Its children are gathered in two passes. The first pass visits
 * the declarations that the container utilities find under the FQN. The second pass runs only when
 * the module belongs to a Rails app, and looks up each direct child from the app's implicit symbol
 * hierarchy as a module or class. Either pass stops the walk as soon as the processor returns
 * false.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolInheritanceInfo;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolContainerUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;

public final class ImplicitModuleSymbol extends SymbolImpl {
    private final @NotNull FQN myFqn;
    private final @NotNull Module myModule;

    public ImplicitModuleSymbol(@NotNull Module module,
                                @NotNull FQN fqn) {
        // Only the last segment of the FQN becomes the symbol's name. The full nested path stays
        // in myFqn and is what getFQNWithNesting returns.
        super(module.getProject(), fqn.getShortName(), Type.MODULE, null);
        myModule = module;
        myFqn = fqn;
    }

    @Override
    public @NotNull FQN getFQNWithNesting() {
        return myFqn;
    }

    @Override
    public @NotNull Module getModule() {
        return myModule;
    }

    @Override
    public @NotNull Symbol getSingletonClassSymbol() {
        return SymbolContainerUtil.getSingletonClassSymbol(this);
    }

    @Override
    public @NotNull SymbolInheritanceInfo getInheritanceInfo(@Nullable PsiElement invocationPoint) {
        return SymbolContainerUtil.getSymbolInheritanceInfo(this, invocationPoint);
    }

    @Override
    public boolean isSynthetic() {
        return true;
    }

    @Override
    public boolean processChildren(@NotNull SymbolPsiProcessor processor, PsiElement invocationPoint) {
        // The && short-circuits, so implicit children are visited only if the processor did not
        // stop during the declared ones.
        return processContainerDeclarations(processor, invocationPoint) && processImplicitSymbolChildren(processor, invocationPoint);
    }

    private boolean processContainerDeclarations(@NotNull SymbolPsiProcessor processor, PsiElement invocationPoint) {
        return SymbolContainerUtil.processOwnChildren(processor, this, myFqn, invocationPoint);
    }

    private boolean processImplicitSymbolChildren(@NotNull SymbolPsiProcessor processor, PsiElement invocationPoint) {
        final RailsApp railsApp = RailsApp.fromModule(myModule);
        // A module with no Rails app has no implicit children, so processing simply continues.
        if (railsApp == null) {
            return true;
        }
        ImplicitSymbolHierarchy hierarchy = railsApp.getImplicitSymbolHierarchy();
        for (FQN childrenFQN : hierarchy.getChildren(myFqn)) {
            // Each child is resolved by its short name relative to this symbol. For example, with
            // myFqn A::B and child A::B::C, it looks up "C" among modules and classes. Children
            // that resolve to null are skipped rather than ending the walk.
            Symbol symbol = SymbolUtil.lookupSymbolInHierarchy(
                    this,
                    childrenFQN.getShortName(),
                    Types.MODULE_OR_CLASS, invocationPoint
            );
            if (symbol != null && !processor.process(symbol)) {
                return false;
            }
        }
        return true;
    }
}
