/*
 * Turns the one statement inside a block into a description of an equivalent Ruby method
 * reference. It records the element to highlight, the reference text (`&:name` or
 * `&method(:name)`) and the ordered texts of the values that statement uses. `fromElement` runs a
 * visitor over the statement, and the visit method matching its kind builds the descriptor.
 * Callers then compare the argument list with the block's parameter names to decide whether the
 * block can be replaced.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.blocktoreference;

import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public final class MethodDescriptor {
  private final @NotNull PsiElement myElement;
  private final @NotNull String myReference;
  /**
   * Texts of the values the statement consumes, in order: the receiver first for instance-method
   * forms, then each call argument.
   */
  private final @NotNull List<String> myArguments;

  private MethodDescriptor(@NotNull PsiElement element, @NotNull String reference, @NotNull List<String> arguments) {
    myElement = element;
    myReference = reference;
    // An unmodifiable view, so callers of `getArguments` cannot change the list that `List.equals`
    // later compares against the block parameters.
    myArguments = Collections.unmodifiableList(arguments);
  }

  public @NotNull List<String> getArguments() {
    return myArguments;
  }

  public @NotNull PsiElement getElement() {
    return myElement;
  }

  public @NotNull String getReference() {
    return myReference;
  }

  /**
   * Returns null when no handled visit method sets the descriptor: the element is of another kind,
   * or a required operand, receiver or value is missing.
   */
  static @Nullable MethodDescriptor fromElement(@NotNull PsiElement element) {
    MyVisitor visitor = new MyVisitor();
    element.accept(visitor);
    return visitor.getMethodDescriptor();
  }

  private static final class MyVisitor extends RubyElementVisitor {

    private @Nullable MethodDescriptor myMethodDescriptor;

    public @Nullable MethodDescriptor getMethodDescriptor() {
      return myMethodDescriptor;
    }

    public void visitRUnaryExpression(@NotNull RUnaryExpression unaryExpression) {
      RPsiElement argument = unaryExpression.getElement();
      if (argument != null) {
        // For a unary expression the operand becomes the only argument, so it matches a block with
        // exactly one parameter named like that operand's text.
        String reference = createMethodReference(unaryExpression.getOperationName());
        List<String> arguments = Collections.singletonList(argument.getText());
        myMethodDescriptor = new MethodDescriptor(unaryExpression, reference, arguments);
      }
    }

    public void visitRBinaryExpression(@NotNull RBinaryExpression binaryExpression) {
      RPsiElement leftOperand = binaryExpression.getLeftOperand();
      RPsiElement rightOperand = binaryExpression.getRightOperand();
      if (leftOperand != null && rightOperand != null) {
        // Example: `a + b` gives `&:+` with arguments `["a", "b"]`, matching `{ |a, b| a + b }`.
        String reference = createMethodReference(binaryExpression.getOperation().getText());
        List<String> arguments = List.of(leftOperand.getText(), rightOperand.getText());
        myMethodDescriptor = new MethodDescriptor(binaryExpression, reference, arguments);
      }
    }

    @Override
    public void visitRIdentifier(@NotNull RIdentifier identifier) {
      // A bare name such as `foo` becomes `&method(:foo)` with no arguments, so it only matches a
      // block without parameters.
      String reference = createStaticMethodReference(identifier.getText());
      myMethodDescriptor = new MethodDescriptor(identifier, reference, Collections.emptyList());
    }

    public void visitRFid(@NotNull RFid fid) {
      String reference = createStaticMethodReference(fid.getText());
      myMethodDescriptor = new MethodDescriptor(fid, reference, Collections.emptyList());
    }

    @Override
    public void visitRReference(@NotNull RReference reference) {
      RPsiElement receiver = reference.getReceiver();
      RPsiElement value = reference.getValue();
      if (receiver != null && value != null) {
        // Example: `x.name` gives `&:name` with arguments `["x"]`, matching `{ |x| x.name }`.
        String methodReference = createMethodReference(value.getText());
        List<String> arguments = Collections.singletonList(receiver.getText());
        myMethodDescriptor = new MethodDescriptor(reference, methodReference, arguments);
      }
    }

    @Override
    public void visitRLambdaCall(@NotNull RLambdaCall lambdaCall) {
      RPsiElement receiver = lambdaCall.getReceiver();
      if (receiver != null) {
        // A lambda call invokes `call` on its receiver, so the receiver text comes first, followed
        // by each call argument's text.
        String reference = createMethodReference("call");
        List<String> arguments = ContainerUtil.prepend(
          ContainerUtil.map(lambdaCall.getCallArguments().getElements(), PsiElement::getText),
          receiver.getText());
        myMethodDescriptor = new MethodDescriptor(lambdaCall, reference, arguments);
      }
    }

    @Override
    public void visitRCall(@NotNull RCall call) {
      PsiElement psiCommand = call.getPsiCommand();
      // With a receiver, `x.foo(y)` gives `&:foo` and `["x", "y"]`. Without one, `foo(y)` gives
      // `&method(:foo)` and `["y"]`. Any other command kind leaves the descriptor unset.
      if (psiCommand instanceof RReference) {
        RReference reference = (RReference)psiCommand;
        RPsiElement receiver = reference.getReceiver();
        RPsiElement value = reference.getValue();
        if (receiver != null && value != null) {
          String methodReference = createMethodReference(value.getText());
          List<String> arguments =
            ContainerUtil.prepend(ContainerUtil.map(call.getCallArguments().getElements(), PsiElement::getText), receiver.getText());
          myMethodDescriptor = new MethodDescriptor(call, methodReference, arguments);
        }
      }
      else if (psiCommand instanceof RIdentifier || psiCommand instanceof RFid) {
        String staticReference = createStaticMethodReference(psiCommand.getText());
        List<String> arguments = ContainerUtil.map(call.getCallArguments().getElements(), PsiElement::getText);
        myMethodDescriptor = new MethodDescriptor(call, staticReference, arguments);
      }
    }

    private static @NotNull String createMethodReference(@NotNull String name) {
      // Symbol form: the block's first argument becomes the receiver, and the rest are passed to
      // the named method.
      return "&:" + name;
    }

    private static @NotNull String createStaticMethodReference(@NotNull String name) {
      // Method-object form: the named method is called with all block arguments.
      return "&method(:" + name + ")";
    }
  }
}
