package org.jetbrains.plugins.ruby.ruby.interpret;

/** What the PSI interpreter calls for a call of a method registered under this callable's names. */
public interface PsiCallable {
  /**
   * Receives the arguments of each call of a registered name.
   */
  void processCall(RCallArguments arguments);
}
