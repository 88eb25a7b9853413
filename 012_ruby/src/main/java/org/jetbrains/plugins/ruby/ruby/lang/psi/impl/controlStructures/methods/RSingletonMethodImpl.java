package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public interface RSingletonMethodImpl {
  int getOriginalTextOffset();

  /**
   * The name Ruby calls a class method by: its class's name, a dot and the method name ({@code A::B.foo} for the
   * method {@code foo} of {@code A::B}).
   */
  static FQN makeRubyCallableFQN(FQN methodFqn) {
    List<String> path = methodFqn.asList();
    if (path.size() < 2) return methodFqn;
    List<String> callable = new java.util.ArrayList<>(path.subList(0, path.size() - 2));
    callable.add(path.get(path.size() - 2) + "." + path.get(path.size() - 1));
    return FQN.Builder.create(callable, methodFqn.isToplevel());
  }

  /**
   * The method's name inside its namespace. A receiver that names the namespace itself ({@code def Foo.bar} in
   * {@code class Foo}) is not nested a second time.
   */
  static FQN possiblyMergeDuplicatingReceiver(FQN ownFqn, FQN parentFqn) {
    List<String> own = ownFqn.asList();
    List<String> parent = parentFqn.asList();
    if (!ownFqn.isToplevel() && own.size() > 1 && !parent.isEmpty() && own.get(0).equals(parent.get(parent.size() - 1))) {
      return FQN.Builder.forceConcat(parentFqn, FQN.Builder.create(own.subList(1, own.size()), false));
    }
    return FQN.Builder.concat(parentFqn, ownFqn);
  }
}
