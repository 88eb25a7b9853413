package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

/** What a constant may name where it is written: what its completion offers. */
public enum CompletionResolveContext {
  /** Only a module (an argument of include, extend or prepend). */
  MODULE_REQUIRED,
  /** A class or a module: any place without a narrower need. */
  CLASS_OR_MODULE_REQUIRED,
  /** An exception class (the exception list of a rescue). */
  EXCEPTION_REQUIRED
}
