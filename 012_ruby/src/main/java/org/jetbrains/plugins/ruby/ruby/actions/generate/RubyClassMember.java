/*
 * Contract for members offered by the Ruby generate actions: a lookup string, a container class
 * name and a parameter signature, plus a default nesting-aware FQN.
 */
package org.jetbrains.plugins.ruby.ruby.actions.generate;

import com.intellij.codeInsight.generation.ClassMemberWithElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public interface RubyClassMember extends ClassMemberWithElement {

  @NotNull
  String getLookupItemString();

  @NotNull
  default FQN getFqnWithNesting() {
    // Elements that carry no FQN map to FQN.INVALID rather than null.
    final var fqn = getElement() instanceof RElementWithFQN rElementWithFQN ? rElementWithFQN.getFQNWithNesting() : FQN.INVALID;
    assert fqn != null;
    return fqn;
  }

  @NotNull
  String getContainerClassName();

  @NotNull
  String getPresentableParametersSignature();

}
