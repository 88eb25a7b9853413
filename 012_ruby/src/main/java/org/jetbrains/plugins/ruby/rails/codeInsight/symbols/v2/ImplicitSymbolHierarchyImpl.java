/*
 * Indexes a set of FQNs by their segment count, so the direct children of a container are found by
 * scanning only the bucket one level deeper. The path strings in the input pairs are discarded.
 * Duplicate FQNs collapse into one because they are collected into a set before bucketing.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

@Deprecated
final class ImplicitSymbolHierarchyImpl implements ImplicitSymbolHierarchy {

    /**
     * The key is the number of segments in the FQN, so A::B::C is stored under 3.
     */
    private final @NotNull Map<Integer, List<FQN>> myHierarchy;
    private final @NotNull Set<FQN> myFqns;

    ImplicitSymbolHierarchyImpl(@NotNull List<Pair<FQN, String>> fqnPathPairs) {
        myHierarchy = new HashMap<>();
        myFqns = fqnPathPairs.stream().map(it -> it.first).collect(Collectors.toSet());
        for (FQN fqn : myFqns) {
            Integer size = fqn.asList().size();
            var lst = myHierarchy.get(size);
            if (lst == null) {
                lst = new ArrayList<>();
                myHierarchy.put(size, lst);
            }
            lst.add(fqn);
        }
    }

    @Override
    public boolean hasFqn(@NotNull FQN fqn) {
        return myFqns.contains(fqn);
    }

    @Override
    public @NotNull @Unmodifiable List<FQN> getChildren() {
        // The order across and within buckets follows HashMap and HashSet iteration, so the result
        // is not sorted by depth or name.
        return ContainerUtil.flatten(myHierarchy.values());
    }

    @Override
    public @NotNull @Unmodifiable List<FQN> getChildren(@NotNull FQN fqn) {
        // Only FQNs one level deeper are considered. The match requires the container path as prefix,
        // so for container B in the example it returns B::X but not A::B.
        List<FQN> fqns = myHierarchy.get(fqn.asList().size() + 1);
        // This is a prefix check on segments. For container A::B (2 segments), bucket 3 is scanned
        // and A::B::C is kept because its first two segments equal [A, B]. subList cannot overrun
        // because every candidate has exactly one more segment than the container.
        return fqns == null ? Collections.emptyList()
                : ContainerUtil.filter(fqns, it -> it.asList().subList(0, fqn.asList().size()).equals(fqn.asList()));
    }
}
