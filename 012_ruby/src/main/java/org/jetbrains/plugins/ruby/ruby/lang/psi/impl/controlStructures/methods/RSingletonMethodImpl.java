package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public interface RSingletonMethodImpl {
  int getOriginalTextOffset();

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
