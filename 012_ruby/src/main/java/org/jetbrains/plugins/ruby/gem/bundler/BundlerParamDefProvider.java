package org.jetbrains.plugins.ruby.gem.bundler;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/**
 * Bundler's Gemfile language.
 */
public final class BundlerParamDefProvider {
  /** The class a Gemfile is evaluated in. */
  public static final FQN BUNDLER_CONTEXT_FQN = FQN.of("Bundler::Dsl");
}
