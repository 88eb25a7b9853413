package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

/**
 * A call with a block ({@code foo do ... end}), read from its stub when there is one: the stub keeps the command, the
 * call type with its data, the namespace it opens and the documentation symbols; the call and the block are the
 * elements of its child stubs.
 */
public abstract class RBlockCallBase extends RStubBasedPsiElementBase<StubElement<?>> implements RBlockCall {
  protected RBlockCallBase(StubElement<?> stub) {
    super(stub);
  }

  private RBlockCallStub blockCallStub() {
    // Precondition: the stub must be an RBlockCallStub, or this cast throws ClassCastException.
    return (RBlockCallStub)getStub();
  }

  /** The first child element of the kind in the stub tree: the call and the block of {@code foo do ... end}. */
  private <P> P stubChild(Class<P> aClass) {
    // The first match in child stub order wins; null when no child has an element of the kind.
    for (StubElement<?> child : getStub().getChildrenStubs()) {
      if (aClass.isInstance(child.getPsi())) return aClass.cast(child.getPsi());
    }
    return null;
  }

  @Override
  public FQN getFQN() {
    // getFQN gives the stub's name with nesting.
    return blockCallStub().getFQNWithNesting();
  }

  @Override
  public boolean isValidNamespace() {
    return blockCallStub().isValidNamespace();
  }

  @Override
  public RCodeBlock getBlock() {
    return stubChild(RCodeBlock.class);
  }

  @Override
  public RCall getCall() {
    return stubChild(RCall.class);
  }

  @Override
  public Map<String, DocumentationSymbol<?>> getDocumentationSymbols() {
    return blockCallStub().getDocumentationSymbols();
  }

  @Override
  public String getName() {
    // The name is the command: describe for describe do ... end.
    return getCommand();
  }

  @Override
  public String getCommand() {
    return blockCallStub().getCommandName();
  }

  @Override
  public PsiElement getPsiCommand() {
    // Always null, as is the receiver, and the arguments are always empty: none of them is read
    // from the stub.
    return null;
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
    // A block call always counts as a call.
    return true;
  }

  @Override
  public RubyCallType<?> getCallType() {
    // The call type and its data come from the same stored call data.
    return blockCallStub().getCallData().getCallType();
  }

  @Override
  public <T, C extends RubyCallType<T>> T getData(C callType) {
    return blockCallStub().getCallData().getData(callType);
  }

  @Override
  public RType getType() {
    // No type is inferred: always the empty type.
    return REmptyType.INSTANCE;
  }
}
