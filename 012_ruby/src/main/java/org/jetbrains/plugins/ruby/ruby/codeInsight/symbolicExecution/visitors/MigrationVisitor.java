/*
 * Rebuilds one symbolic expression node under a new provider, rewiring its operands through a map
 * from old expressions to their replacements. `migrate` wraps the map and provider in a visitor,
 * and the expression's own `accept` picks the matching visit method. Each visit method builds
 * exactly one new node and takes its operands straight from the map instead of visiting them.
 * Operands therefore have to be migrated and entered into the map before their parent; an operand
 * missing from the map is passed on as null. After building a node, its attributes are copied from
 * the source when both sides are `SymbolicExpressionBase`.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors;

import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.BinarySymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.BinarySymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.DestructedInAssignmentSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.DestructedInAssignmentSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.LocalSymbolicVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.NegationSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.NegationSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.PhiSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.PhiSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpressionBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpressionVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.ValueSymbolicExpression;

/**
 * Result type `SymbolicExpression` is the migrated node; kinds without an override below fall
 * through to `visitSymbolicExpression` and throw.
 */
public final class MigrationVisitor extends SymbolicExpressionVisitor<SymbolicExpression> {

    /**
     * Keys are expressions being migrated, values their counterparts. The visitor only reads this
     * map and never adds to it, so the caller owns keeping it current between calls.
     */
    private final Map<SymbolicExpression, SymbolicExpression> myMigrationMap;
    /**
     * Allocates the id of every node this visitor creates, so all results belong to this provider.
     */
    private final SymbolicExpressionProvider myNewProvider;

    /**
     * Private so instances come only from `migrate`; the map is kept by reference, so later
     * changes by the caller are visible here.
     */
    private MigrationVisitor(Map<SymbolicExpression, SymbolicExpression> migrationMap,
                             SymbolicExpressionProvider newProvider) {
        myMigrationMap = migrationMap;
        myNewProvider = newProvider;
    }

    @Override
    public SymbolicExpression visitSymbolicExpression(@NotNull SymbolicExpression symbolicExpression) {
        // Reached for any expression kind that has no specific visit method here, which makes
        // unsupported kinds fail loudly rather than migrate partially.
        throw new IllegalArgumentException(symbolicExpression + " is not supported");
    }

    @Override
    public SymbolicExpression visitLocalSymbolicExpression(@NotNull LocalSymbolicVariable localSymbolicVariable) {
        // A mapped local variable is returned as is, without copying attributes onto it.
        SymbolicExpression newLocalVariable = myMigrationMap.get(localSymbolicVariable);
        if (newLocalVariable == null) {
            /* not in the migration map: create a fresh variable */
            newLocalVariable = myNewProvider.createSymbolicVariable();
            copyAttributes(newLocalVariable, localSymbolicVariable);
        }

        return newLocalVariable;
    }

    @Override
    public SymbolicExpression visitNegationSymbolicExpression(@NotNull NegationSymbolicExpression negationSymbolicExpression) {
        // `createExpression` hands the newly allocated id to the lambda; the operand is looked up,
        // not visited, so it must already be mapped.
        SymbolicExpression newNegation = myNewProvider.createExpression(id -> new NegationSymbolicExpressionImpl(id,
                myMigrationMap.get(negationSymbolicExpression.getOperand())));
        copyAttributes(newNegation, negationSymbolicExpression);

        return newNegation;
    }

    @Override
    public SymbolicExpression visitBinarySymbolicExpression(@NotNull BinarySymbolicExpression binarySymbolicExpression) {
        // Both operands come from the map while the operation kind is carried over unchanged, so
        // for example an old node with operands mapped to new A and B becomes a node over A and B
        // with the same kind.
        SymbolicExpression newBinarySymbolicExpression = myNewProvider.createExpression(
                id -> new BinarySymbolicExpressionImpl(
                id,
                myMigrationMap.get(binarySymbolicExpression.getLeftOperand()),
                myMigrationMap.get(binarySymbolicExpression.getRightOperand()),
                binarySymbolicExpression.getOperationKind()));
        copyAttributes(newBinarySymbolicExpression, binarySymbolicExpression);

        return newBinarySymbolicExpression;
    }

    @Override
    public SymbolicExpression visitSymbolicCall(@NotNull SymbolicCall symbolicCall) {
        // Only each argument's expression is remapped; its type and key name are reused, and the
        // stream keeps the arguments in their original order.
        List<SymbolicCall.SymbolicArgumentInfo> newArgumentInfos = symbolicCall.getArguments().stream()
                .map(it -> new SymbolicCall.SymbolicArgumentInfo(
                        it.getType(),
                        it.getKeyName(),
                        myMigrationMap.get(it.getExpression()))
                )
                .collect(Collectors.toList());

        // A null receiver stays null without touching the map, while a present receiver is looked
        // up; the name and the constant and block-given flags are copied unchanged.
        SymbolicCall newCall = myNewProvider.createSymbolicCall(
                newArgumentInfos,
                symbolicCall.getName(),
                symbolicCall.getReceiver() == null ? null : myMigrationMap.get(symbolicCall.getReceiver()),
                symbolicCall.isConstant(),
                symbolicCall.isBlockGiven());
        copyAttributes(newCall, symbolicCall);

        return newCall;
    }

    @Override
    public SymbolicExpression visitMergedSymbolicExpression(@NotNull MergedSymbolicExpression mergedSymbolicExpression) {
        // Each component is replaced by its mapped counterpart in the same position, so a merge of
        // three components yields a merge of three mapped components.
        SymbolicExpression newMergedSymbolicExpression = myNewProvider.createExpression(
                id -> MergedSymbolicExpressionImpl.fromList(
                        id,
                        ContainerUtil.map(
                                mergedSymbolicExpression.getComponents(),
                                myMigrationMap::get)));
        copyAttributes(newMergedSymbolicExpression, mergedSymbolicExpression);

        return newMergedSymbolicExpression;
    }

    @Override
    public @Nullable SymbolicExpression visitPhiSymbolicExpression(@NotNull PhiSymbolicExpression phiSymbolicExpression) {
        // Condition, then branch and else branch are each remapped independently, keeping their
        // roles.
        SymbolicExpression newPhiSymbolicExpression = myNewProvider.createExpression(
                id -> new PhiSymbolicExpressionImpl(
                        id,
                        myMigrationMap.get(phiSymbolicExpression.getCondition()),
                        myMigrationMap.get(phiSymbolicExpression.getThenSymbolicExpression()),
                        myMigrationMap.get(phiSymbolicExpression.getElseSymbolicExpression())));
        copyAttributes(newPhiSymbolicExpression, phiSymbolicExpression);

        return newPhiSymbolicExpression;
    }

    @Override
    public @Nullable SymbolicExpression visitDestructedInAssignmentSymbolicExpression(@NotNull DestructedInAssignmentSymbolicExpression symbolicExpression) {
        // Only the right-hand side is remapped; the left-hand index is kept, so element 1 of the
        // old right-hand side becomes element 1 of the new one.
        SymbolicExpression newDestructedInAssignmentSymbolicExpression = myNewProvider.createExpression(
                id -> new DestructedInAssignmentSymbolicExpressionImpl(
                        id,
                        myMigrationMap.get(symbolicExpression.getRhs()),
                        symbolicExpression.getLhsIndex()));
        copyAttributes(newDestructedInAssignmentSymbolicExpression, symbolicExpression);

        return newDestructedInAssignmentSymbolicExpression;
    }

    @Override
    public <V> @Nullable SymbolicExpression visitValueSymbolicExpression(@NotNull ValueSymbolicExpression<V> symbolicExpression) {
        // Value leaves have no operands, so nothing is looked up; the source's own builder
        // recreates the same kind with the same value under the new id.
        SymbolicExpression newSymbolicExpression = myNewProvider.createExpression(
                id -> symbolicExpression.builder().newInstance(id, symbolicExpression.getValue()));
        copyAttributes(newSymbolicExpression, symbolicExpression);

        return newSymbolicExpression;
    }

    public static @NotNull SymbolicExpression migrate(
            @NotNull SymbolicExpression calleeSymbolicExpression,
            @NotNull Map<SymbolicExpression, SymbolicExpression> migrationMap,
            @NotNull SymbolicExpressionProvider newProvider
            ) {
        // A new visitor is made on each call, so no state is carried from one migration to the
        // next.
        return calleeSymbolicExpression.accept(new MigrationVisitor(migrationMap, newProvider));
    }

    private static void copyAttributes(@NotNull SymbolicExpression destination, @NotNull SymbolicExpression source) {
        // When either side is not a `SymbolicExpressionBase`, no attributes are copied and no
        // error is raised.
        if (destination instanceof SymbolicExpressionBase && source instanceof SymbolicExpressionBase) {
            ((SymbolicExpressionBase) destination).copyAttributes((SymbolicExpressionBase) source);
        }
    }
}
