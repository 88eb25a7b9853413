package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** {@code a.b}, {@code A::B}: a name looked up in a receiver, a call when it names a method. */
public interface RReference extends RPossibleCall {
  RPsiElement getValue();

  /**
   * The part before the dot or the colons; getCommand names the part after it.
   */
  RPsiElement getReceiver();

  String getCommand();

  /**
   * Separate from isSafeNavigation, which only dot references declare.
   */
  boolean isConstructorLike();
}
