/*
 * Provides static helpers for method summaries. One runs SummaryBuilderInstance over a method to
 * build a summary. Another finds the symbolic expression of any element through a cached analysis
 * of its enclosing control-flow holder. The rest write and read summaries on stub streams. Writing
 * stores every expression in one block and then refers to them by id: argument ids, yield ids, and
 * finally the return-value id. Reading follows the same order against the map rebuilt from that
 * block, so the two must change together.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary;

import com.google.common.io.CountingInputStream;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.io.AbstractStringEnumerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProviderCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.SummaryBuilderInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpressionUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class SummaryUtil {
    public static void serializeSummary(@NotNull Summary summary, @NotNull StubOutputStream stream) throws IOException {
        doSerializeSummary(summary, stream);
    }

    public static @NotNull Summary deserializeSummary(@NotNull StubInputStream dataInputStream) throws IOException {
        return doDeserializeSummary(dataInputStream);
    }

    /**
     * Returns INVALID_SYMBOLIC_EXPRESSION, never null, when there is no enclosing
     * ControlFlowHolder, when the analysis gives no provider, or when the element has no recorded
     * expression.
     */
    static @NotNull SymbolicExpression getSymbolicExpression(@NotNull RPsiElement psi) {
        ControlFlowHolder parentControlFlowHolder =
                PsiTreeUtil.getParentOfType(psi, ControlFlowHolder.class);
        if (parentControlFlowHolder == null) {
            return SymbolicExpressionProviderCore.INVALID_SYMBOLIC_EXPRESSION;
        }
        SymbolicExpressionProvider symbolicExpressionProvider = getSymbolicExpressionProviderCaching(parentControlFlowHolder);
        if (symbolicExpressionProvider == null) {
            return SymbolicExpressionProviderCore.INVALID_SYMBOLIC_EXPRESSION;
        }
        SymbolicExpression symbolicExpression = symbolicExpressionProvider.tryGetSymbolicExpression(psi);
        if (symbolicExpression == null) {
            return SymbolicExpressionProviderCore.INVALID_SYMBOLIC_EXPRESSION;
        }
        return symbolicExpression;
    }

    private static @Nullable SymbolicExpressionProvider getSymbolicExpressionProviderCaching(@NotNull ControlFlowHolder holder) {
        // The provider is cached per holder, with the holder as the dependency, so repeated
        // lookups inside one holder share one analysis run. A null result is cached as well and is
        // not recomputed until the cache is invalidated.
        return CachedValuesManager.getCachedValue(holder, () -> {
            SymbolicExecutionResult symbolicExecutionResult = new SummaryBuilderInstance(holder).performAnalysis(true);
            if (symbolicExecutionResult == null) {
                return CachedValueProvider.Result.create(null, holder);
            } else {
                return CachedValueProvider.Result.create(symbolicExecutionResult.getMethodContext(), holder);
            }
        });
    }

    static @NotNull Summary computeSummaryForMethod(@NotNull RMethod method) {
        SummaryBuilderInstance summaryBuilderInstance = new SummaryBuilderInstance(method);
        // Unlike getSymbolicExpression, this runs a fresh analysis on every call with no caching.
        SymbolicExecutionResult result = summaryBuilderInstance.performAnalysis(false);
        return summaryBuilderInstance.computeSummary(result);
    }

    private static void doSerializeSummary(@NotNull Summary summary, @NotNull StubOutputStream stream) throws IOException {
        SymbolicExpression returnValue = summary.getReturnValue();

        // The block holds the return value (dropped by ofNullable when null), then the argument
        // expressions, then the yields. The id lists that follow can therefore refer only to
        // expressions written here.
        StreamEx<SymbolicExpression> symbolicExpressions = StreamEx.ofNullable(returnValue)
                .append(summary.getSymbolicExpressionsForArguments())
                .append(summary.getYields());

        SymbolicExpressionUtil.serialize(symbolicExpressions.toList(), stream);

        // Each id list is prefixed with its length, so the reader knows how many varints to take.
        stream.writeVarInt(summary.getSymbolicExpressionsForArguments().size());
        for (SymbolicExpression expression : summary.getSymbolicExpressionsForArguments()) {
            stream.writeVarInt(expression.getId());
        }

        stream.writeVarInt(summary.getYields().size());
        for (SymbolicExpression expression : summary.getYields()) {
            stream.writeVarInt(expression.getId());
        }

        // 0 is written when there is no return value.
        stream.writeVarInt(returnValue == null ? 0 : returnValue.getId());
    }

    private static @NotNull Summary doDeserializeSummary(@NotNull StubInputStream dataInputStream) throws IOException {
        Map<Integer, SymbolicExpression> id2SymbolicExpression = SymbolicExpressionUtil.deserialize(dataInputStream);

        List<SymbolicExpression> arguments = new ArrayList<>();
        List<SymbolicCall> yields = new ArrayList<>();

        int argumentSize = dataInputStream.readVarInt();
        for (int i = 0; i < argumentSize; i++) {
            arguments.add(id2SymbolicExpression.get(dataInputStream.readVarInt()));
        }

        int yieldSize = dataInputStream.readVarInt();
        for (int i = 0; i < yieldSize; i++) {
            SymbolicExpression symbolicExpression = id2SymbolicExpression.get(dataInputStream.readVarInt());
            // Yields must be SymbolicCall. With assertions off, a non-null value of another kind
            // fails at the cast instead.
            assert symbolicExpression instanceof SymbolicCall : "should be a symbolic call";
            yields.add((SymbolicCall) symbolicExpression);
        }

        // The return id is read last, matching the order in which it was written.
        return new SummaryImpl(
                id2SymbolicExpression.get(dataInputStream.readVarInt()),
                arguments,
                yields);
    }

    /**
     * Round-trips a summary through in-memory streams and checks only that the reader consumed
     * exactly as many bytes as the writer produced; the contents are not compared.
     */
    private static void checkSerializationCorrectness(@NotNull Summary summary) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // In-memory enumerator that gives each distinct string a 1-based id in first-seen order:
        // "a" gets 1, "b" gets 2, and "a" again gets 1. valueOf reverses the mapping.
        AbstractStringEnumerator enumerator = new AbstractStringEnumerator() {
            Map<String, Integer> myIntegerMap = new HashMap<>();
            Map<Integer, String> myStringMap = new HashMap<>();

            @Override
            public int enumerate(@Nullable String value) throws IOException {
                int id = myIntegerMap.computeIfAbsent(value, unused -> myIntegerMap.size() + 1);
                myStringMap.putIfAbsent(id, value);
                return id;
            }

            @Override
            public @Nullable String valueOf(int idx) throws IOException {
                return myStringMap.get(idx);
            }

            @Override
            public void close() throws IOException {
            }

            @Override
            public void markCorrupted() {

            }

            @Override
            public boolean isDirty() {
                return false;
            }

            @Override
            public void force() {

            }
        };
        StubOutputStream outputStream = new StubOutputStream(byteArrayOutputStream, enumerator);
        doSerializeSummary(summary, outputStream);
        // CountingInputStream records how many bytes deserialization actually reads, for the
        // comparison below.
        CountingInputStream countingInput = new CountingInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
        StubInputStream stubInputStream = new StubInputStream(countingInput, enumerator);
        deserializeSummary(stubInputStream);
        // A mismatch means the reader stopped early or read past what the writer emitted.
        assert outputStream.getWrittenBytesCount() == countingInput.getCount();
    }
}
