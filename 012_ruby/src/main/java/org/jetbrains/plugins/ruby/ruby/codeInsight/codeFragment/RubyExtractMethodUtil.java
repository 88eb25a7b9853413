/*
 * Checks whether a selected range of Ruby code inside a scope can be moved into a new method and,
 * if it can, describes the range's inputs and outputs. The single entry point returns either a
 * localized error String or a CodeFragment, so callers must test the result type. The checks run
 * in a fixed order. First a PSI walk rejects ranges that fully contain class, module or method
 * declarations. Then a pass over the scope's control flow rejects jumps whose target lies outside
 * the range and counts the distinct places where execution leaves it. Only when both pass does an
 * RCodeFragmentBuilder collect the in and out elements.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.codeFragment;

import com.intellij.codeInsight.codeFragment.CodeFragment;
import com.intellij.codeInsight.codeFragment.CodeFragmentUtil;
import com.intellij.codeInsight.codeFragment.Position;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.codeInsight.controlflow.TransparentInstruction;
import com.intellij.codeInsight.controlflow.impl.ConditionalInstructionImpl;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.BlockParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions.ReturnInstructionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBreakStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RNextStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRedoStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRetryStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.REnsureBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBinaryExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public final class RubyExtractMethodUtil {

  private RubyExtractMethodUtil() {
  }

  /**
   * Returns an error message String for the first rule broken, otherwise a CodeFragment. The range
   * runs from the text start of startInScope to the text end of endInScope, both as file offsets.
   */
  public static Object createCodeFragment(@NotNull final ScopeHolder holder, @NotNull final PsiElement startInScope, @NotNull final PsiElement endInScope){
    final int start = startInScope.getTextRange().getStartOffset();
    final int end = endInScope.getTextRange().getEndOffset();
    final Ref<String> errorMessage = new Ref<>();
    // Only Position.INSIDE counts, so a declaration that overlaps the range partly is not flagged
    // here. If several declarations lie inside, the message set by the last one visited is the one
    // returned.
    holder.acceptChildren(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRClass(@NotNull final RClass rClass) {
        if (CodeFragmentUtil.getPosition(rClass, start, end) == Position.INSIDE) {
          errorMessage.set(RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.when.class.declaration.inside"));
        }
      }

      @Override
      public void visitRModule(@NotNull final RModule rModule) {
        if (CodeFragmentUtil.getPosition(rModule, start, end) == Position.INSIDE) {
          errorMessage.set(RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.when.module.declaration.inside"));
        }
      }

      @Override
      public void visitRMethod(@NotNull final RMethod rMethod) {
        if (CodeFragmentUtil.getPosition(rMethod, start, end) == Position.INSIDE) {
          errorMessage.set(RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.when.method.declaration.inside"));
        }
      }

      @Override
      public void visitRSingletonMethod(@NotNull final RSingletonMethod rsMethod) {
        if (CodeFragmentUtil.getPosition(rsMethod, start, end) == Position.INSIDE) {
          errorMessage.set(RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.when.method.declaration.inside"));
        }
      }
    });

    if (errorMessage.get() != null)
      return errorMessage.get();

    // Holds the successor instructions outside the range that instructions inside it can reach.
    // Because it is a set, a target reached from several inside instructions counts once.
    final HashSet<Instruction> outerInstructions = new HashSet<>();
    boolean returnInstructionInside = false;
    final Instruction[] flow = holder.getControlFlow().getInstructions();
    for (final Instruction instruction : flow) {
      final RPsiElement element = (RPsiElement) instruction.getElement();
      // Only instructions whose element fits entirely between start and end are examined.
      // Instructions with no element are skipped.
      if (element != null && CodeFragmentUtil.elementFit(element, start, end)) {
        // A break, next or redo is allowed only when its own loop is also inside the range,
        // because the extracted method would have no loop to act on.
        if (element instanceof RBreakStatement && !CodeFragmentUtil.elementFit(((RBreakStatement) element).getLoop(), start, end))
          return RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.no.corresponding.loop.for.break");

        if (element instanceof RNextStatement && !CodeFragmentUtil.elementFit(((RNextStatement) element).getLoop(), start, end))
          return RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.no.corresponding.loop.for.next");

        if (element instanceof RRedoStatement && !CodeFragmentUtil.elementFit(((RRedoStatement) element).getLoop(), start, end))
          return RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.no.corresponding.loop.for.redo");

        // Applies the same rule to retry, judged against its retry context instead of a loop.
        if (element instanceof RRetryStatement && !CodeFragmentUtil.elementFit(((RRetryStatement) element).getRetryContext(), start, end))
          return RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.no.corresponding.context.for.retry");

        // A return anywhere inside is recorded for the CodeFragment, and it also turns off the
        // block-parameter exception further down.
        if (instruction instanceof ReturnInstructionImpl)
          returnInstructionInside = true;

        // Successors are inspected only for instructions that still have predecessors once
        // compound and block statement instructions are ignored.
        if (!RControlFlowUtil.collectPredecessorsWithoutCompoundAndBlockStatements(flow, instruction).isEmpty()) {
          for (final Instruction next : instruction.allSucc()) {
            if (next instanceof ConditionalInstructionImpl || next instanceof TransparentInstruction)
              continue;
            final RPsiElement nextElement = (RPsiElement) next.getElement();


            // Because && binds tighter than ||, the first test is for a non-null element that is
            // an operand of a binary expression. Targets that are rescue or ensure blocks, the
            // null-element exit of a raise call, and targets that stay inside the range are not
            // treated as exits.
            if (nextElement != null && RBinaryExpressionNavigator.getBinaryExpressionByOperand(nextElement) != null || nextElement instanceof RRescueBlock || nextElement instanceof REnsureBlock
                || (nextElement == null && RubyPsiUtil.isInRaiseCall(element))|| CodeFragmentUtil.elementFit(nextElement, start, end)) {
              continue;
            }
            outerInstructions.add(next);
          }
        }
      }
    }

    // No exit or one exit is normal straight-line flow. Three or more exits are rejected outright,
    // and exactly two are judged below.
    if (outerInstructions.size() > 2)
      return RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.when.execution.flow.is.interrupted");

    if (outerInstructions.size() == 2) {
      boolean errorFound = true;
      for (final Instruction outerInstruction : outerInstructions) {
        // Two exits are tolerated only when one of them is a block-parameter read or write or a
        // code block element, and the range contains no return. Otherwise the flow counts as
        // interrupted.
        if ((outerInstruction instanceof ReadWriteInstruction && ((ReadWriteInstruction) outerInstruction).getAccess() instanceof BlockParameterAccess || outerInstruction.getElement() instanceof RCodeBlock) && !returnInstructionInside) {
          errorFound = false;
          break;
        }
      }

      if (errorFound)
        return RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.when.execution.flow.is.interrupted");
    }

    // A container scope is visited through its children, and any other scope is visited as a whole
    // element.
    final RCodeFragmentBuilder builder = new RCodeFragmentBuilder(start, end, holder);
    if (holder instanceof RContainer)
      holder.acceptChildren(builder);
    else
      holder.accept(builder);
    return new CodeFragment(builder.getInElements(), builder.getOutElements(), returnInstructionInside);
  }
}
