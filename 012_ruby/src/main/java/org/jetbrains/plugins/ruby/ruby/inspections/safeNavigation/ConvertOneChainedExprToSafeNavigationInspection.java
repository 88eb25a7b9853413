/*
 * Reports Ruby conjunction chains in which each operand calls a method on the previous one, such
 * as `a && a.b && a.b.c`, and offers to rewrite them as one safe-navigation call `a&.b&.c`. The
 * visitor starts at the innermost conjunction and checks its left operand as the chain head with
 * isKindaNonNilCallCheck. It then climbs through parent binary expressions, matching each right
 * operand against the last link found. The widest matching expression gets the problem. QuickFix
 * holds smart pointers to the head and the last link, and replaces that expression with the text
 * built by createSafeChainedCall.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.safeNavigation;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class ConvertOneChainedExprToSafeNavigationInspection extends LocalInspectionTool {

  /**
   * The two conjunction tokens that may join links of a chain; any other operator ends the scan.
   */
  private static final TokenSet AND_TOKENS = TokenSet.create(RubyTokenTypesCore.tAND, RubyTokenTypes.kAND);

  private static final Logger LOG = Logger.getInstance(ConvertOneChainedExprToSafeNavigationInspection.class);

  @Override
  public boolean isSuppressedFor(@NotNull PsiElement element) {
    // The `&.` operator exists only from Ruby 2.3, so older language levels never get this
    // inspection.
    if (RubyPsiUtilCore.getLanguageLevel(element).isLessThan(LanguageLevel.RUBY23)) {
      return true;
    }
    return super.isSuppressedFor(element);
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, final boolean isOnTheFly) {
    return new Visitor(holder);
  }

  private static class Visitor extends RubyInspectionVisitor {

    Visitor(@NotNull ProblemsHolder problemsHolder) {
      super(problemsHolder);
    }

    @Override
    public void visitRBinaryExpression(@NotNull RBinaryExpression rBinaryExpression) {
      RPsiElement leftOperand = rBinaryExpression.getLeftOperand();
      if (leftOperand == null) {
        return;
      }
      // Only a conjunction can start a chain.
      if (!AND_TOKENS.contains(rBinaryExpression.getOperationType())) {
        return;
      }
      // A left operand that is itself a conjunction means this node is an outer part of a longer
      // chain. Returning here lets only the innermost conjunction start the scan, so each chain is
      // reported once; an `x != nil` left operand is still allowed.
      if (leftOperand instanceof RBinaryExpression &&
          ((RBinaryExpression)leftOperand).getOperationType() != RubyTokenTypes.tNEQ) {
        return;
      }

      // Head of the chain: an identifier or a dot call, with a trailing `!= nil` stripped, e.g.
      // `a` from `a != nil`.
      RPsiElement firstCall = isKindaNonNilCallCheck(leftOperand, null);
      if (firstCall == null) {
        return;
      }

      RPsiElement lastChainedCall = firstCall;
      RBinaryExpression lastSuccessfulExpression = null;

      RBinaryExpression currentExpression = rBinaryExpression;
      // Trace for `a && a.b && a.b.c`: the inner node matches `a.b` against `a`, then its parent
      // matches `a.b.c` against `a.b`, leaving lastSuccessfulExpression as the whole expression
      // and lastChainedCall as `a.b.c`.
      while (AND_TOKENS.contains(currentExpression.getOperationType())) {
        RPsiElement rightOperand = currentExpression.getRightOperand();
        if (rightOperand == null) {
          break;
        }
        RPsiElement theCallFound = isKindaNonNilCallCheck(rightOperand, lastChainedCall);
        if (theCallFound == null) {
          break;
        }
        lastChainedCall = theCallFound;
        lastSuccessfulExpression = currentExpression;
        // Left-associative parsing puts the next link in the parent, so the scan climbs upward; a
        // parent that is not a binary expression ends it.
        PsiElement expressionParent = currentExpression.getParent();
        if (expressionParent instanceof RBinaryExpression) {
          currentExpression = (RBinaryExpression)expressionParent;
        }
        else {
          break;
        }
      }
      // Still null when the first right operand does not extend the head, e.g. `a && b.c`.
      if (lastSuccessfulExpression == null) {
        return;
      }
      if (lastChainedCall instanceof RDotReference) {
        SmartPointerManager pointerManager = SmartPointerManager.getInstance(lastSuccessfulExpression.getProject());
        // The highlight covers every matched link, which is also the range the fix replaces.
        registerProblem(
          lastSuccessfulExpression,
          RBundle.message("inspection.ruby.one.if.to.safe.nav.problem.name"),
          new QuickFix(
            pointerManager.createSmartPsiElementPointer(firstCall),
            pointerManager.createSmartPsiElementPointer((RDotReference)lastChainedCall)
          )
        );
      }
    }
  }

  /**
   * True only for the form `x != nil`; `nil != x` is not recognised.
   */
  private static boolean isNotNilCheck(@NotNull RBinaryExpression expression) {
    if (expression.getOperationType() == RubyTokenTypes.tNEQ) {
      RPsiElement rightOperand = expression.getRightOperand();
      return rightOperand instanceof RPseudoConstant && rightOperand.textMatches("nil");
    }
    return false;
  }

  /**
   * Returns the call a link contributes, or null. Without previousQualifiedCall it accepts any
   * identifier or dot call as the head, even one already using `&.`. Otherwise the call must be a
   * plain `.` call whose receiver is PSI-equivalent to the previous link, so `a.b` follows `a` but
   * `c.b` does not.
   */
  private static @Nullable RPsiElement isKindaNonNilCallCheck(@NotNull RPsiElement callOrExpression, @Nullable RPsiElement previousQualifiedCall) {
    RPsiElement call;
    if (callOrExpression instanceof RBinaryExpression && isNotNilCheck((RBinaryExpression)callOrExpression)) {
      call = ((RBinaryExpression)callOrExpression).getLeftOperand();
    }
    else {
      call = callOrExpression;
    }
    if (previousQualifiedCall == null) {
      return call instanceof RIdentifier || call instanceof RDotReference ? call : null;
    }
    if (!(call instanceof RDotReference) || ((RDotReference)call).isSafeNavigation()) {
      return null;
    }
    RPsiElement somethingLikePreviousCall = ((RDotReference)call).getReceiver();
    if (somethingLikePreviousCall != null && PsiEquivalenceUtil.areElementsEquivalent(somethingLikePreviousCall, previousQualifiedCall)) {
      return call;
    }
    return null;
  }


  private static class QuickFix extends RubyFix {

    /**
     * Smart pointers let the fix find the head and the last link again after edits made between
     * the report and the fix.
     */
    @FileModifier.SafeFieldForPreview
    private final @NotNull SmartPsiElementPointer<RPsiElement> myFirstCallPointer;
    @FileModifier.SafeFieldForPreview
    private final @NotNull SmartPsiElementPointer<RDotReference> myChainedCallPointer;

    QuickFix(@NotNull SmartPsiElementPointer<RPsiElement> firstCallPointer,
             @NotNull SmartPsiElementPointer<RDotReference> chainedCallPointer) {
      myFirstCallPointer = firstCallPointer;
      myChainedCallPointer = chainedCallPointer;
    }

    @Override
    protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
      PsiElement psiElement = descriptor.getPsiElement();
      // Problems are registered only on RBinaryExpression nodes, so any other element is logged as
      // an error and left untouched.
      if (!(psiElement instanceof RBinaryExpression expression)) {
        LOG.error("RBinaryExpression expected, got " + psiElement);
        return;
      }

      final RPsiElement firstCall = myFirstCallPointer.getElement();
      final RDotReference dotReference = myChainedCallPointer.getElement();
      // A pointer yields null once its element is gone from the PSI; the fix then does nothing.
      if (firstCall != null && dotReference != null) {
        expression.replace(createSafeChainedCall(firstCall, dotReference));
      }
    }

    @Override
    public @NotNull @Nls String getFamilyName() {
      return RBundle.message("inspection.ruby.one.if.to.safe.nav.quickfix.name");
    }
  }

  // Keeps the text of the first call and turns the "." of every following chained call into "&."
  private static @NotNull RDotReference createSafeChainedCall(@NotNull RPsiElement firstCall, @NotNull RDotReference lastCall) {
    // Works on raw text: only the "." right after each receiver of the chain becomes "&.", so dots
    // inside arguments or string literals stay. Example: first call "a" and chain "a.b.c"
    // give "a&.b&.c".
    final String text = lastCall.getText();
    final int chainStart = lastCall.getTextRange().getStartOffset();
    // Receivers that end inside this prefix belong to the head and keep their dots; the min keeps
    // the bound within the chain text.
    final int fixedPartLength = Math.min(firstCall.getTextLength(), text.length());
    final StringBuilder newText = new StringBuilder(text);
    RPsiElement current = lastCall;
    // The walk goes from the end of the chain backwards, so each insertion keeps earlier offsets valid.
    while (current instanceof RDotReference) {
      final RPsiElement receiver = ((RDotReference)current).getReceiver();
      if (receiver == null) {
        break;
      }
      // Offset of the receiver's end within text. For head `a.b` and chain `a.b.c`, receiver `a.b`
      // ends at 3, not below 3, and gets `&.`. Then `a` ends at 1, below 3, so the walk stops,
      // giving `a.b&.c`.
      final int receiverEnd = receiver.getTextRange().getEndOffset() - chainStart;
      if (receiverEnd < fixedPartLength) {
        break;
      }
      // The first dot at or after the receiver's end is taken as this call's operator, since
      // whitespace may sit between them.
      final int dot = text.indexOf('.', receiverEnd);
      if (dot < 0) {
        break;
      }
      newText.insert(dot, '&');
      current = receiver;
    }
    // Reparses the rewritten text into a new element, which doFix puts in place of the whole
    // conjunction.
    return (RDotReference)RubyElementFactoryCore.createElementFromText(lastCall, newText.toString());
  }
}
