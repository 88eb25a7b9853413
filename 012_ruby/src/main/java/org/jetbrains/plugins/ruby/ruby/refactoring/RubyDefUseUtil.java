/*
 * Def-use queries over a Ruby scope's control flow. getLatestDefs walks backward from an anchor's
 * instruction and collects the writes of a variable that can reach it. getPostRefs walks forward
 * from the anchor's successors and collects reads until a write of the same variable cuts the
 * path. Both match variables through isMatchingElement and gather results into a HashSet, so an
 * element reached along several paths appears once. Neither method keeps state between calls.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring;

import com.intellij.codeInsight.controlflow.ControlFlowUtil;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyDefUseUtil {
    private static final Logger LOG = Logger.getInstance(RubyDefUseUtil.class);

    private RubyDefUseUtil() {
    }

    /**
     * Expects `anchor` to be an RPsiElement inside `block`'s control flow, since it is cast
     * without a check. Returns an empty array, after logging a warning, when no instruction exists
     * for the element being looked up.
     */
    public static RPsiElement @NotNull [] getLatestDefs(final ScopeHolder block, final RIdentifier var, final PsiElement anchor) {
        final RControlFlow cflow = block.getControlFlow();
        final Instruction[] flow = cflow.getInstructions();

        // Walk up nested code blocks until reaching the scope whose control flow is searched
        PsiElement parentBlock = anchor;
        // An anchor inside nested code blocks has no instruction of its own in `block`'s flow. The
        // loop climbs to the outermost code block directly under `block` and looks up that block's
        // instruction instead.
        ScopeHolder holder = (ScopeHolder) ScopeUtil.getLocalVariableScope((RPsiElement) anchor);
        // Stops at `block`, at any scope that is not a code block, or when the scope lookup
        // returns the same holder again, which prevents an endless loop.
        while (holder != block && (holder instanceof RCodeBlock) && parentBlock != holder) {
            parentBlock = holder;
            holder = (ScopeHolder) ScopeUtil.getLocalVariableScope(holder);
        }

        final Instruction instruction = cflow.getInstructionByElement(parentBlock);
        if (instruction == null) {
            LOG.warn("Could not find instruction found for " + anchor.getClass().getSimpleName() + " in " + block.getClass().getSimpleName());
            return RPsiElement.EMPTY_ARRAY;
        }
        int instructionNumber = instruction.num();

        // A set keeps each definition once even when several backward paths reach it.
        final Collection<RPsiElement> result = new HashSet<>();
        getLatestDefs(var, flow, instructionNumber, result);
        return result.toArray(RPsiElement.EMPTY_ARRAY);
    }

    /**
     * On each path back from `instructionNumber`, the first matching write is the latest
     * definition. The path stops there because earlier writes are shadowed. For `x = 1; x = 2;
     * puts x` only `x = 2` is collected, while `if c then x = 1 else x = 2 end; puts x` yields
     * both.
     */
    private static void getLatestDefs(final RIdentifier var, final Instruction[] flow, final int instructionNumber, final Collection<RPsiElement> result) {
        ControlFlowUtil.iteratePrev(instructionNumber, flow, instruction -> {
            final Instruction instructionAt = flow[instruction.num()];
            if (instructionAt instanceof ReadWriteInstruction readWriteInstruction) {
                final RPsiElement element = (RPsiElement) readWriteInstruction.getElement();
                // Reads of the variable, and writes to other variables, do not stop the walk. They
                // fall through to NEXT.
                if (readWriteInstruction.getAccess() instanceof WriteAccess && isMatchingElement(var, element)) {
                    result.add(element);
                    return ControlFlowUtil.Operation.CONTINUE;
                }
            }
            return ControlFlowUtil.Operation.NEXT;
        });
    }

    /**
     * Matches only identifiers that have the same non-null name and the same local-variable
     * status. A local `x` and a non-local `x` are treated as different variables, and
     * non-identifier elements never match.
     */
    private static boolean isMatchingElement(final RIdentifier var, final RPsiElement element) {
        if (element instanceof RIdentifier) {
            final String name = element.getName();
            return name != null &&
                name.equals(var.getName()) &&
                var.isLocalVariable() == ((RIdentifier) element).isLocalVariable();
        }
        return false;
    }

    /**
     * Unlike getLatestDefs, a missing instruction here is treated as a broken precondition and is
     * checked with an assertion.
     */
    public static RPsiElement @NotNull [] getPostRefs(final ScopeHolder block, final RIdentifier var, final RPsiElement anchor) {
        final RControlFlow cflow = block.getControlFlow();
        final Instruction[] flow = cflow.getInstructions();

        final Instruction instruction = cflow.getInstructionByElement(anchor);
        assert instruction != null : "No instruction found for " + anchor.getClass().getSimpleName() + " in " + block.getClass().getSimpleName();

        final Collection<RPsiElement> result = new HashSet<>();

        // Starting from the successors keeps the anchor itself out of the result. Every outgoing
        // branch is searched into the same set.
        for (Instruction succedent : instruction.allSucc()) {
            getPostRefs(var, flow, succedent.num(), result);

        }

        return result.toArray(RPsiElement.EMPTY_ARRAY);
    }

    /**
     * Collects matching reads forward from `instructionNumber`. A matching write ends that path
     * because later reads see the new value. For `puts x; x = 5; puts x` starting at the first
     * line, only the first `puts x` read is collected.
     */
    private static void getPostRefs(final RIdentifier var, final Instruction[] flow, final int instructionNumber, final Collection<RPsiElement> result) {
        ControlFlowUtil.iterate(instructionNumber, flow, instruction -> {
            if (instruction instanceof ReadWriteInstruction) {
                final RPsiElement element = (RPsiElement) ((ReadWriteInstruction) instruction).getElement();
                if (isMatchingElement(var, element)) {
                    if (((ReadWriteInstruction) instruction).getAccess() instanceof WriteAccess) {
                        return ControlFlowUtil.Operation.CONTINUE;
                    }
                    result.add(element);
                }
            }

            final PsiElement instructionElement = instruction.getElement();
            // Code blocks keep their own control flow, so reads inside a block body must be
            // searched separately.
            if (instructionElement instanceof RCodeBlock block) {
                final RBlockArgumentList blockArguments = block.getBlockArguments();
                if (blockArguments != null) {
                    for (RArgument arg : blockArguments.getArguments()) {
                        // A block parameter with the variable's name shadows it inside the block.
                        // This path is cut off, so the block body is not searched.
                        if (arg.getName().equals(var.getName())) return ControlFlowUtil.Operation.CONTINUE;
                    }
                }
                final Instruction[] blockInstructions = block.getControlFlow().getInstructions();
                // Recurses into the block's flow from its first instruction and adds into the same
                // result set.
                getPostRefs(var, blockInstructions, 0, result);
            }
          return ControlFlowUtil.Operation.NEXT;
        }, false);
    }
}
