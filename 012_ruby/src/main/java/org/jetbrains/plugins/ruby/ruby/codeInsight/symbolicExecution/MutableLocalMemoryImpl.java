/*
 * Keeps, for one point of a symbolic execution, the symbolic expression held by each Ruby local
 * variable. Reads that miss ask the provider for the variable's value at the entry point and cache
 * it, so later reads see the same expression. copy gives a memory with its own map, so writes to
 * the copy do not reach the source. join builds a third memory from two branches: where the
 * branches hold different values it creates a merged expression and records its operands and
 * result as MergedSymbolicExpressionInfo entries. Those entries stay readable through the getter
 * until they are cleared.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.google.common.collect.Sets;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class MutableLocalMemoryImpl implements MutableLocalMemory {
    @NotNull
    private final SymbolicExpressionProvider mySymbolicExpressionProvider;

    /**
     * Variable name to current value; filled by writes and by readLocalValue's cache on a miss.
     */
    @NotNull
    private Map<String, SymbolicExpression> myLocalVariables = new HashMap<>();

    /**
     * Set only by join; null means this memory came from the public constructor or copy, or the
     * list was cleared.
     */
    @Nullable
    private List<MergedSymbolicExpressionInfo> myMergedSymbolicExpressionsInfo = null;

    public MutableLocalMemoryImpl(@NotNull final SymbolicExpressionProvider symbolicExpressionProvider) {
        mySymbolicExpressionProvider = symbolicExpressionProvider;
    }

    private MutableLocalMemoryImpl(
            @NotNull final SymbolicExpressionProvider symbolicExpressionProvider,
            @NotNull final Map<String, SymbolicExpression> localVariables,
            @Nullable final List<MergedSymbolicExpressionInfo> mergedSymbolicExpressionsInfo
    ) {
        mySymbolicExpressionProvider = symbolicExpressionProvider;
        // The source map is copied, so writes to this instance leave the memory it came from
        // unchanged.
        myLocalVariables = new ConcurrentHashMap<>(localVariables);
        myMergedSymbolicExpressionsInfo = mergedSymbolicExpressionsInfo;
    }

    @Override
    public @NotNull SymbolicExpression readLocalValue(@NotNull final String localVariableName) {
        final var defaultValue = myLocalVariables.get(localVariableName);
        if (defaultValue != null) {
            return defaultValue;
        }

        // On a miss the entry-point value is stored, so a second read returns the same object, and
        // join's equals test then sees both branches as equal.
        final var locationAwareSymbolicExpression = mySymbolicExpressionProvider.readAtEntryPoint(localVariableName);
        myLocalVariables.put(localVariableName, locationAwareSymbolicExpression);
        return locationAwareSymbolicExpression;
    }

    @Override
    public @Nullable SymbolicExpression tryReadLocalValue(@NotNull final String localVariableName) {
        // Unlike readLocalValue there is no fallback or caching: null for a name never read or
        // written here.
        return myLocalVariables.get(localVariableName);
    }

    @Override
    public void writeLocalValue(@NotNull final String name, @NotNull final SymbolicExpression value) {
        myLocalVariables.put(name, value);
    }

    @Override
    public void clearNumberedParameters(@NotNull final LanguageLevel languageLevel) {
        // Below Ruby 2.7 there are no numbered parameters, so nothing is removed.
        if (languageLevel.isLessThan(LanguageLevel.RUBY27)) return;

        // From 3.4 the implicit block parameter "it" is dropped as well; at 3.3 only "_1" to "_10"
        // go.
        if (!languageLevel.isLessThan(LanguageLevel.RUBY34)) {
            myLocalVariables.remove("it");
        }

        for (int i = 1; i <= 10; i++) {
            myLocalVariables.remove("_" + i);
        }
    }

    @Override
    public @NotNull MutableLocalMemory copy() {
        // Merge info is not carried over, so a copy reports an empty list.
        return new MutableLocalMemoryImpl(mySymbolicExpressionProvider, myLocalVariables, null);
    }

    @Override
    public @NotNull MutableLocalMemory join(@NotNull final MutableLocalMemory anotherMemory) {
        // The other memory's map is read directly, so it must be this concrete class.
        assert anotherMemory instanceof MutableLocalMemoryImpl;

        final var jointMemory = new HashMap<String, SymbolicExpression>();
        final var mergedSymbolicExpressionList = new ArrayList<MergedSymbolicExpressionInfo>();

        final var anotherLocalVariables = ((MutableLocalMemoryImpl) anotherMemory).myLocalVariables;

        // Names known on either side are visited, including names set in only one branch.
        for (final var key : Sets.union(myLocalVariables.keySet(), anotherLocalVariables.keySet())) {
            final var myValue = myLocalVariables.get(key);
            final var anotherValue = anotherLocalVariables.get(key);
            // Equal values are kept as they are and no merge entry is recorded.
            if (Objects.equals(myValue, anotherValue)) {
                jointMemory.put(key, myValue);
                continue;
            }

            // A name missing in one branch counts as nil there: x = E here and unset in the other
            // gives merged(E, nil).
            final var first = ObjectUtils.coalesce(myValue, mySymbolicExpressionProvider.getNilSymbolicExpression());
            final var second = ObjectUtils.coalesce(anotherValue, mySymbolicExpressionProvider.getNilSymbolicExpression());

            final var expression = mySymbolicExpressionProvider.createExpression(
                    id -> MergedSymbolicExpressionImpl.from(id, first, second)
            );

            jointMemory.put(key, expression);
            // The operands and result are recorded so that context components can give the new
            // expression their own state.
            mergedSymbolicExpressionList.add(new MergedSymbolicExpressionInfo(first, second, expression));
        }

        return new MutableLocalMemoryImpl(mySymbolicExpressionProvider, jointMemory, mergedSymbolicExpressionList);
    }

    public @NotNull List<MergedSymbolicExpressionInfo> getMergedSymbolicExpressionsInfo() {
        // Empty list when this memory did not come from join or the list was cleared.
        return myMergedSymbolicExpressionsInfo != null ? myMergedSymbolicExpressionsInfo : Collections.emptyList();
    }

    public void clearMergedSymbolicExpressionsInfo() {
        myMergedSymbolicExpressionsInfo = null;
    }
}
