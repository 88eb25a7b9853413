/*
 * Turns a Ruby condition expression into a Condition that records a type check on a variable, or
 * returns null when the shape is not recognized. A condition wrapper is unwrapped and analyzed
 * again. An `x.kind_of?(T)`, `x.is_a?(T)` or `x.respond_to?(m)` call on a local variable or field
 * yields a KindOfCondition or a RespondsToCondition. A `when` list of constants inside a `case`
 * yields a KindOfCondition whose receiver is the case subject.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCaseStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RCaseStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public final class ConditionAnalyzer {

  private ConditionAnalyzer() {}

  /**
   * Cases are tried in order: wrapper, call, then `when` list. Any other element, or a recognized
   * shape with the wrong receiver or argument count, falls through to null.
   */
  @Nullable
  public static Condition create(final PsiElement condition) {
    if (condition instanceof RCondition) {
      // Recurses on the first RPsiElement child of the wrapper, so `if x.is_a?(Foo)` is analyzed
      // as the call itself.
      return create(RubyPsiUtilCore.getChildByFilter(condition, RPsiElement.class, 0));
    }
    if (condition instanceof RCall) {
      final RCall commandCall = (RCall)condition;
      final PsiElement command = commandCall.getPsiCommand();

      if (command instanceof RReference) {
        final RReference reference = (RReference)command;
        final RPsiElement receiver = reference.getReceiver();
        final RPsiElement value = reference.getValue();
        // `&&` binds tighter than `||`, so the receiver must be either a local-variable identifier
        // or a field. Calls such as `foo().is_a?(X)` are rejected.
        if (value != null && (receiver instanceof RIdentifier && ((RIdentifier)receiver).isLocalVariable() || receiver instanceof RField)) {
          final String valueName = value.getText();
          if ("kind_of?".equals(valueName) || "is_a?".equals(valueName)) {
            final List<RPsiElement> args = commandCall.getArguments();
            // Exactly one argument is required, so `x.is_a?` or `x.is_a?(A, B)` produce no
            // condition.
            if (args.size() == 1) {
              return new KindOfCondition(receiver, args);
            }
          }
          else if ("respond_to?".equals(valueName)) {
            final String receiverName = receiver.getText();
            final List<RPsiElement> args = commandCall.getArguments();
            if (args.size() == 1) {
              // The receiver is passed by its source text, while the reference keeps the call's
              // PSI.
              return new RespondsToCondition(receiverName, reference, args);
            }
          }
        }
      }
    }
    else if (condition instanceof RListOfExpressions) {
      // Only a list that is the condition of a `when` branch counts. Other expression lists return
      // null at once.
      final RCaseStatement caseStatement = RCaseStatementNavigator.getByWhenCondition(condition);
      if (caseStatement == null) {
        return null;
      }
      final List<RPsiElement> elements = ((RListOfExpressions) condition).getElements();
      // Every element must be a constant or a scoped constant, such as `Foo` or `A::B`. A single
      // literal or call in the list rejects the whole branch.
      if (ContainerUtil.and(elements, (element) -> element instanceof RConstant || element instanceof RColonReference)) {
        // The case subject becomes the receiver, so `case x when Foo, A::B` gives
        // KindOfCondition(x, [Foo, A::B]). A `case` with no subject yields null.
        return ObjectUtils.doIfNotNull(caseStatement.getExpression(), receiver -> new KindOfCondition(receiver, elements));
      }
    }

    return null;
  }
}
