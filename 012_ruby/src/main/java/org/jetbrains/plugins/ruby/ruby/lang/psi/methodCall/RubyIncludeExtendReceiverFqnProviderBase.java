package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/**
 * Registered under RubyIncludeExtendReceiverFqnProvider.EP_NAME; returning null leaves the
 * question to the next provider.
 */
public abstract class RubyIncludeExtendReceiverFqnProviderBase {
  /**
   * The receiver of an include/extend call made inside a block call (command, block parameter
   * names, include/extend command, whether it includes), or null when this provider knows none.
   */
  public abstract @Nullable FQN getReceiverInBlockCall(@NotNull String blockCallCommand,
                                                       @NotNull List<String> blockCallArgs,
                                                       @NotNull String includeExtendCommand,
                                                       boolean isInclude);
}
