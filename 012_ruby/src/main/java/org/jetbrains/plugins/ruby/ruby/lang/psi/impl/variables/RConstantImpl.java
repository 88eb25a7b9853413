package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.UnknownRubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RConstantStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * The element of a constant name, read from the stub of its declaration ({@code FOO = 1}), which keeps its FQN.
 */
public class RConstantImpl extends RVariableBase<RConstantStub> implements RConstant {
  public RConstantImpl(RConstantStub stub) {
    super(stub);
  }

  public boolean isInParameterPosition() {
    return false;
  }

  /** Whether the name refers to a constant, not to a method called with a capitalized name ({@code Foo()}). */
  public boolean doesReferenceToConstant() {
    // Always true here, since the stub exists only for a declaration.
    return true;
  }

  /** The name as written, with the names of the enclosing classes and modules. */
  public FQN getFQNWithNesting() {
    return getStub().getFQNWithNesting();
  }

  @Override
  public FQN getFQN() {
    return getStub().getFQN();
  }

  @Override
  public String getName() {
    return getStub().getName();
  }

  @Override
  public String getCommand() {
    // The name serves as the command, so the constant can be handled as a possible call.
    return getName();
  }

  @Override
  public PsiElement getPsiCommand() {
    // Its own command, so RCallNavigator.getByCommand can match it against a parent call.
    return this;
  }

  @Override
  public RPsiElement getReceiver() {
    return null;
  }

  @Override
  public List<RPsiElement> getArguments() {
    return List.of();
  }

  @Override
  public boolean isCall() {
    // Not a call: the call type is unknown and getData answers null for every call type.
    return false;
  }

  @Override
  public RubyCallType<?> getCallType() {
    return UnknownRubyCallType.INSTANCE;
  }

  @Override
  public <T, C extends RubyCallType<T>> T getData(C callType) {
    return null;
  }

  /** True for the constant completion puts at the caret while it collects variants. */
  public static boolean isDummyIdentifier(PsiElement element) {
    // The null check guards both getText calls. A match anywhere in the text counts.
    return element instanceof RConstantImpl && element.getText() != null
           && element.getText().contains(CompletionUtil.DUMMY_IDENTIFIER_TRIMMED);
  }
}
