/*
 * Keeps what a block call's stub records: its call type and data, its command name, its receiver
 * text and its documentation symbols. When the call type is an AnonymousDefiningCallType, the
 * first FQN of its data names the block call. The block call then counts as a namespace and gets a
 * nesting FQN from the namespace stubs above it. Otherwise its nesting FQN is FQN.INVALID and it
 * is not a namespace.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

public class RBlockCallStubImpl extends StubBase<RBlockCall> implements RBlockCallStub {
  private final RubyCallTypeBase.Data<?> myCallData;
  private final String myCommandName;
  private final String myReferenceReceiver;
  private final Map<String, DocumentationSymbol<?>> myDocumentationSymbols;

  public RBlockCallStubImpl(StubElement<?> parent, IElementType elementType, RubyCallTypeBase.Data<?> callData, String commandName,
                            String referenceReceiver, Map<String, DocumentationSymbol<?>> documentationSymbols) {
    // Unlike the possible-call stubs, which fix their element type, this one takes its element
    // type from the caller.
    super(parent, elementType);
    myCallData = callData;
    myCommandName = commandName;
    myReferenceReceiver = referenceReceiver;
    myDocumentationSymbols = documentationSymbols;
  }

  @Override
  public RubyCallTypeBase.Data<?> getCallData() {
    return myCallData;
  }

  @Override
  public String getReferenceReceiver() {
    return myReferenceReceiver;
  }

  @Override
  public String getCommandName() {
    return myCommandName;
  }

  @Override
  public Map<String, DocumentationSymbol<?>> getDocumentationSymbols() {
    return myDocumentationSymbols;
  }

  /** The name an anonymous class or module definition gives the block ({@code Class.new do}); null for other block calls. */
  private FQN getFQN() {
    // Only an anonymous defining call type can yield a name; any other call type gives null.
    if (myCallData.getCallType() instanceof AnonymousDefiningCallType type) {
      List<FQN> names = myCallData.getData(type);
      // Null or empty data also gives null, so isValidNamespace is false. Data [Foo, ...] gives
      // Foo, and any later entries are ignored here.
      return names != null && !names.isEmpty() ? names.get(0) : null;
    }
    return null;
  }

  @Override
  public FQN getFQNWithNesting() {
    FQN fqn = getFQN();
    // Example: the name Bar inside a namespace stub whose nesting FQN is Foo gives Foo::Bar. With
    // no enclosing namespace it gives Bar, and with no name it gives INVALID.
    return fqn != null ? RStubNamespaceElement.getFQNWithNesting(this, fqn) : FQN.INVALID;
  }

  @Override
  public boolean isValidNamespace() {
    // Recomputes the name on each call; it is true exactly when getFQNWithNesting takes its
    // non-INVALID branch.
    return getFQN() != null;
  }
}
