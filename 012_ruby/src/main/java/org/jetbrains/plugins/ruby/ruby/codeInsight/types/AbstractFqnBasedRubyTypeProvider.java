/*
 * Maps Ruby expressions to types through a table keyed by fully qualified names, which subclasses
 * fill with registerType. createTypeByRExpression skips local variables, screens the expression by
 * its short name, resolves it to a symbol, looks up the symbol's nested FQN and passes the symbol
 * and expression to the matching TypeComputer.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.psi.PsiElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public abstract class AbstractFqnBasedRubyTypeProvider implements RubyTypeProvider {
    private final Map<FQN, TypeComputer> myRegisteredTypes = new HashMap<>();
    /**
     * Short names of the registered FQNs, used as a cheap filter before the costlier resolve; two
     * FQNs with the same short name share one entry here.
     */
    private final Set<String> myRegisteredNames = new HashSet<>();

    protected final void registerType(@NotNull FQN fqn, @NotNull TypeComputer typeComputer) {
        // Registering the same FQN again replaces the earlier computer.
        myRegisteredTypes.put(fqn, typeComputer);
        myRegisteredNames.add(fqn.getShortName());
    }

    @Nullable
    @Override
    public RType createTypeByRExpression(@NotNull RExpression expression) {
        if (expression instanceof RIdentifier && ((RIdentifier)expression).isLocalVariable()) {
            // A local variable may have the same name as a registered type, so it is skipped here.
            return null;
        }
        if (!myRegisteredNames.contains(expression.getName())) {
            return null;
        }
        // Resolve runs only for names that passed the short-name check; an unresolved reference
        // yields no type.
        Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(expression.getReference());
        if (symbol == null) {
            return null;
        }
        FQN fqn = symbol.getFQNWithNesting();
        // The lookup needs an exact match on the nested FQN, so a same-named symbol in another
        // namespace gets no type.
        TypeComputer registeredTypeComputer = myRegisteredTypes.get(fqn);
        if (registeredTypeComputer == null) {
            return null;
        }
        return registeredTypeComputer.getType(symbol, expression);
    }

    @FunctionalInterface
    public interface TypeComputer {
        public abstract @Nullable RType getType(@NotNull Symbol symbol, @NotNull PsiElement context);
    }
}
