package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/**
 * An abstraction of implicit Rails symbols and their nesting
 * in which container they are defined.
 * As example of a hierarchy:
 * [A::B, A::B::C, A::B::C::D, B, Z, Z::A]
 */
@Deprecated
public interface ImplicitSymbolHierarchy {

    /**
     * All FQNs in the hierarchy, in no particular order.
     */
    @NotNull @Unmodifiable List<FQN> getChildren();

    /**
     * FQNs exactly one level deeper than the container whose path begins with the container's
     * path.
     */
    @NotNull @Unmodifiable List<FQN> getChildren(@NotNull FQN containerFQN);

    boolean hasFqn(@NotNull FQN fqn);

    /**
     * Only the FQN of each pair is used; the path string is ignored.
     */
    static @NotNull ImplicitSymbolHierarchy create(@NotNull List<Pair<FQN, String>> fqnPathPairs) {
        return new ImplicitSymbolHierarchyImpl(fqnPathPairs);
    }
}
