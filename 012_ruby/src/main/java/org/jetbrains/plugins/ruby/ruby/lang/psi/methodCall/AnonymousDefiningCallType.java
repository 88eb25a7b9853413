package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/** A call that defines a class or module with no constant name ({@code Class.new do ... end}). */
public class AnonymousDefiningCallType {
  /** Names of anonymous classes start with this: no constant can. */
  public static final String ANONYMOUS_PREFIX = "#";

  public static boolean isAnonymousFQN(FQN fqn) {
    String name = fqn != null ? fqn.getShortName() : null;
    return name != null && name.startsWith(ANONYMOUS_PREFIX);
  }
}
