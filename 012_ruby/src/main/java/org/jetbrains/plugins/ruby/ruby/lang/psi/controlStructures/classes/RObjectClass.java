package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RDocumentationSymbolsHolder;

/**
 * A singleton class body, {@code class << object ... end}. The singleton class of {@code Foo} is named
 * {@code Foo::$$SINGLETON$$}.
 */
public interface RObjectClass extends RContainer, RDocumentationSymbolsHolder {
  String SINGLETON_MARKER = "$$SINGLETON$$";

  static FQN makeSingletonClassFQN(FQN fqn) {
    // Appends the marker as one more name segment, so Foo becomes Foo::$$SINGLETON$$.
    return FQN.Builder.forceConcat(fqn, FQN.Builder.create(List.of(SINGLETON_MARKER), false));
  }

  /** The class a singleton class belongs to; any other name stays as it is. */
  static FQN makeNonSingletonClassFqn(FQN fqn) {
    // Drops the marker segment: Foo::$$SINGLETON$$ becomes Foo.
    return isSingletonFQN(fqn) ? fqn.getCallerFQN() : fqn;
  }

  static boolean isSingletonFQN(FQN fqn) {
    // Only the short name is compared, so the qualifier before the marker can be anything.
    return SINGLETON_MARKER.equals(fqn.getShortName());
  }

  String getPresentableName();

  /** The object after {@code class <<}, or null. */
  RPsiElement getObject();
}
