/*
 * Tracks, for each symbolic expression, a three-state answer to whether its value can be nil. fun
 * is called per control-flow instruction: conditional instructions first let
 * NilAnalysisConditionVisitor narrow states in the shared map, then the instruction's Ruby element
 * is handled. Safe-navigation references and calls mark their result YES unless the receiver is
 * known non-nil, and an ordinary method call marks its receiver NO. Elements still without a state
 * get one from their merged components or from PsiNilAnalysisVisitor. copy and join follow
 * branching, and processNewMergedSymbolicExpressions fills in states for expressions created when
 * local memories are joined.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.controlflow.ConditionalInstruction;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.util.ThreeState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute.NilAttribute;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors.NilAnalysisConditionVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors.PsiNilAnalysisVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

@SuppressWarnings("UnstableApiUsage")
public final class NilAnalysisComponent implements SymbolicContextComponent {
    @NonNls
    public static final String NIL = "nil?";

    @NonNls
    public static final String BLANK = "blank?";

    @NonNls
    public static final String PRESENT = "present?";

    /**
     * A missing key does not mean UNSURE: getCanBeNil first falls back to the expression's
     * NilAttribute.
     */
    @NotNull
    private final Map<SymbolicExpression, ThreeState> myCanBeNil;

    @NotNull
    private final SymbolicExpressionProvider mySymbolicExpressionProvider;

    public NilAnalysisComponent(@NotNull final SymbolicExpressionProvider symbolicExpressionProvider) {
        myCanBeNil = new HashMap<>();
        mySymbolicExpressionProvider = symbolicExpressionProvider;
    }

    private NilAnalysisComponent(
            @NotNull final Map<SymbolicExpression, ThreeState> types,
            @NotNull final SymbolicExpressionProvider symbolicExpressionProvider
    ) {
        myCanBeNil = types;
        mySymbolicExpressionProvider = symbolicExpressionProvider;
    }

    @Override
    public SymbolicContextComponent copy() {
        // The new map lets branches change states independently; keys and states are shared.
        return new NilAnalysisComponent(new HashMap<>(myCanBeNil), mySymbolicExpressionProvider);
    }

    @Override
    public SymbolicContextComponent join(@NotNull final SymbolicContextComponent another) {
        final var jointTypeMap = new HashMap<SymbolicExpression, ThreeState>();
        // Both sides must be NilAnalysisComponent; the cast fails otherwise.
        final var anotherTypeMap = ((NilAnalysisComponent) another).myCanBeNil;

        for (final var key : Sets.union(myCanBeNil.keySet(), anotherTypeMap.keySet())) {
            final var myValue = myCanBeNil.get(key);
            final var anotherValue = anotherTypeMap.get(key);
            // For a key known on only one side, one argument passed to mergeCanBeNil is null.
            jointTypeMap.put(key, NilAnalysisUtil.mergeCanBeNil(myValue, anotherValue));
        }

        return new NilAnalysisComponent(jointTypeMap, mySymbolicExpressionProvider);
    }

    @Override
    public void processNewMergedSymbolicExpressions(
            @NotNull final SymbolicContextComponent left,
            @NotNull final SymbolicContextComponent right,
            @NotNull final Collection<MergedSymbolicExpressionInfo> infoList
    ) {
        // Left operands are looked up in the left branch's component and right ones in the right,
        // and the result goes into this joined component.
        final var leftNil = (NilAnalysisComponent) left;
        final var rightNil = (NilAnalysisComponent) right;
        for (final var info : infoList) {
            // getCanBeNil falls back to the attribute or UNSURE, so operands never tracked still
            // get a state.
            final var myValue = leftNil.getCanBeNil(info.getLeft());
            final var anotherValue = rightNil.getCanBeNil(info.getRight());
            final var expression = info.getJoint();
            myCanBeNil.put(expression, NilAnalysisUtil.mergeCanBeNil(myValue, anotherValue));
        }
    }

    @Override
    public void fun(
            @NotNull final SymbolicExecutionContext context,
            @NotNull final SymbolicExpressionProvider symbolicExpressionProvider,
            @NotNull final Instruction instruction
    ) {
        // The condition is handled before the element, so narrowing it writes is in place first.
        if (instruction instanceof ConditionalInstruction) {
            processCondition((ConditionalInstruction) instruction, context);
        }

        final var psiElement = instruction.getElement();
        // Elements that are not Ruby PSI give no state.
        if (!(psiElement instanceof RPsiElement)) {
            return;
        }

        final var element = (RPsiElement) psiElement;
        final var expression = mySymbolicExpressionProvider.getSymbolicExpression(element, context);

        processElement(element, expression, context);
    }

    public void updateCanBeNil(@NotNull final SymbolicExpression expression, @NotNull final ThreeState canBeNil) {
        myCanBeNil.put(expression, canBeNil);
    }

    /**
     * Lookup order is the map, then the expression's NilAttribute, then UNSURE.
     */
    public @NotNull ThreeState getCanBeNil(final SymbolicExpression expression) {
        var canBeNil = myCanBeNil.get(expression);
        if (canBeNil != null) {
            return canBeNil;
        }

        canBeNil = expression.getAttributeValue(NilAttribute.INSTANCE);
        return canBeNil != null ? canBeNil : ThreeState.UNSURE;
    }

    private void processElement(
            @NotNull final RPsiElement element,
            @NotNull final SymbolicExpression expression,
            @NotNull final SymbolicExecutionContext context
    ) {
        // These handlers may store a state for the element's expression; if one does, the check
        // below skips the general computation.
        if (element instanceof RReference) {
            processRReference((RReference) element, expression, context);
        } else if (element instanceof RCall) {
            processCall((RCall) element, expression, context);
        }

        if (myCanBeNil.containsKey(expression)) return;
        if (expression instanceof MergedSymbolicExpression) {
            // Folds the states of all components with mergeCanBeNil, starting from NO.
            var value = ThreeState.NO;
            for (final var component : ((MergedSymbolicExpression) expression).getComponents()) {
                value = NilAnalysisUtil.mergeCanBeNil(value, getCanBeNil(component));
            }

            myCanBeNil.put(expression, value);
            return;
        }

        // The visitor derives a state from the PSI, resolving each sub-element's state through its
        // symbolic expression and this component.
        final var canBeNil = PsiNilAnalysisVisitor.getCanBeNil(
                element,
                elem -> getCanBeNil(mySymbolicExpressionProvider.getSymbolicExpression(elem, context))
        );

        myCanBeNil.put(expression, canBeNil);
    }

    private void processCondition(
            @NotNull final ConditionalInstruction instruction,
            @NotNull final SymbolicExecutionContext context
    ) {
        // Only conditions that are Ruby PSI elements are analysed.
        if (!(instruction.getCondition() instanceof RPsiElement)) {
            return;
        }

        // The visitor writes its results straight into myCanBeNil.
        NilAnalysisConditionVisitor.processCondition(instruction, mySymbolicExpressionProvider, context, myCanBeNil);
    }

    private void processCall(
            @NotNull final RCall call,
            @NotNull final SymbolicExpression expression,
            @NotNull final SymbolicExecutionContext context
    ) {
        final var command = call.getPsiCommand();
        // Only safe-navigation calls are handled here; other calls fall through to the general
        // computation.
        if (command instanceof RDotReference && ((RDotReference) command).isSafeNavigation()) {
            final var receiver = ((RDotReference) command).getReceiver();
            if (receiver == null) return;

            final var canBeNil = getCanBeNil(mySymbolicExpressionProvider.getSymbolicExpression(receiver, context));
            // With a receiver known non-nil nothing is stored, and processElement computes the
            // state itself.
            if (canBeNil == ThreeState.NO) return;

            myCanBeNil.put(expression, ThreeState.YES);
        }
    }

    private void processRReference(
            @NotNull final RReference element,
            @NotNull final SymbolicExpression expression,
            @NotNull final SymbolicExecutionContext context
    ) {
        final var receiver = element.getReceiver();
        // A reference without a receiver tells nothing about nil.
        if (receiver == null) return;

        // With safe navigation the result can be nil unless the receiver is known to be non-nil.
        if (element instanceof RDotReference && ((RDotReference) element).isSafeNavigation()) {
            final var canBeNil = getCanBeNil(mySymbolicExpressionProvider.getSymbolicExpression(receiver, context));
            // A known non-nil receiver leaves the result to the general computation.
            if (canBeNil == ThreeState.NO) return;

            myCanBeNil.put(expression, ThreeState.YES);
            return;
        }

        // Methods defined on NilClass don't prove that the receiver is non-nil
        final var command = element.getCommand();
        if (NilAnalysisUtil.isClassMethod(element.getProject(), "NilClass", command)) {
            return;
        }

        final var prevExpression = mySymbolicExpressionProvider.tryGetSymbolicExpression(receiver);
        // The helper gets the receiver's expression from its previous one; a null result means
        // nothing is recorded.
        final var receiverExpression = NilAnalysisUtil.assignNewSymbolicExpressionIfNil(mySymbolicExpressionProvider,
                context, receiver, prevExpression);

        if (receiverExpression == null) return;

        // A method not defined on NilClass was called on the receiver, so later code treats the
        // receiver as non-nil.
        myCanBeNil.put(receiverExpression, ThreeState.NO);
    }
}
