/*
 * Lists the spellings by which a qualified constant name could be written from inside a container,
 * shortest first, then alphabetical.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SequencedCollection;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public final class RubyCompletionUtil {
    private RubyCompletionUtil() {
    }

    public static @NotNull SequencedCollection<String> getCandidateRelativeQualifiedNames(@NotNull FQN containerFqn, @NotNull String name) {
        // Unless the name is qualified and starts with the container's first segment, only the
        // name itself and its absolute "::" form are returned.
        if (containerFqn == FQN.INVALID || !name.contains("::") || !name.startsWith(containerFqn.asList().get(0) + "::")) {
            return List.of(name, "::" + name);
        }

        SortedSet<String> candidates = new TreeSet<>(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
        candidates.addAll(Set.of(name, "::" + name));

        List<String> namePath = StringUtil.split(name, "::");
        containerFqn.processNestingResolution(nesting -> {
            if (nesting == FQN.INVALID) {
                return false;
            }

            List<String> nestingPath = nesting.asList();
            if (!ContainerUtil.startsWith(namePath, nestingPath)) {
                return true;
            }

            // Adds the name minus a matching nesting: for A::B::C, nesting A::B adds C and A adds
            // B::C, so the order is C, B::C, A::B::C, ::A::B::C. The callback returns false at
            // INVALID or when a suffix is already present.
            return candidates.add(StringUtil.join(namePath.subList(nestingPath.size(), namePath.size()), "::"));
        });

        return Collections.unmodifiableSequencedSet(candidates);
    }
}
