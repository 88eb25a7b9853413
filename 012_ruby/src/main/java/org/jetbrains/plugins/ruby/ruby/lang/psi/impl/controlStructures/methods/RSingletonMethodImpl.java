package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RSingletonMethodStub;

/** A method of an object ({@code def self.foo}) read from its stub: name, parameters, calls of super and yield, summary, annotations. */
public class RSingletonMethodImpl extends RMethodBase<RSingletonMethodStub> implements RSingletonMethod {
  /**
   * Everything is answered from this stub.
   */
  public RSingletonMethodImpl(RSingletonMethodStub stub) {
    super(stub);
  }

  /** The name as written, {@code self.foo}. */
  @Override
  public String getPresentableName(boolean value) {
    // The flag is not used; the full path of the FQN is always returned.
    return getFQN().getFullPath();
  }

  /** A method of an object is called from outside it. */
  @Override
  public Visibility getVisibility() {
    // Always PUBLIC, whatever the stub holds.
    return Visibility.PUBLIC;
  }

  @Override
  public Type getSymbolType() {
    // Always CLASS_METHOD.
    return Type.CLASS_METHOD;
  }

  /**
   * The name Ruby calls a class method by: its class's name, a dot and the method name ({@code A::B.foo} for the
   * method {@code foo} of {@code A::B}).
   */
  public static FQN makeRubyCallableFQN(FQN methodFqn) {
    List<String> path = methodFqn.asList();
    // With fewer than two parts there is no class to join, so the FQN comes back unchanged; [foo]
    // stays [foo].
    if (path.size() < 2) return methodFqn;
    // Keeps every part before the class and the method.
    List<String> callable = new java.util.ArrayList<>(path.subList(0, path.size() - 2));
    // Example: [A, B, foo] becomes [A, "B.foo"].
    callable.add(path.get(path.size() - 2) + "." + path.get(path.size() - 1));
    // Keeps the top-level flag of the input.
    return FQN.Builder.create(callable, methodFqn.isToplevel());
  }

  /**
   * The method's name inside its namespace. A receiver that names the namespace itself ({@code def Foo.bar} in
   * {@code class Foo}) is not nested a second time.
   */
  public static FQN possiblyMergeDuplicatingReceiver(FQN ownFqn, FQN parentFqn) {
    List<String> own = ownFqn.asList();
    List<String> parent = parentFqn.asList();
    // Only a non-top-level name with more than one part can merge, and only its first part is
    // compared with the last part of the parent.
    if (!ownFqn.isToplevel() && own.size() > 1 && !parent.isEmpty() && own.get(0).equals(parent.get(parent.size() - 1))) {
      // Example: own [Foo, bar] in parent [Foo] gives Foo::bar rather than Foo::Foo::bar.
      return FQN.Builder.forceConcat(parentFqn, FQN.Builder.create(own.subList(1, own.size()), false));
    }
    // Otherwise the own name is nested under the parent as it stands.
    return FQN.Builder.concat(parentFqn, ownFqn);
  }
}
