package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/** Asks the registered providers for the receiver of an include/extend call made inside a block call. */
public final class RubyIncludeExtendReceiverFqnProvider {
  public static final ExtensionPointName<RubyIncludeExtendReceiverFqnProviderBase> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.includeExtendReceiverFqnProvider");

  /**
   * No instances: only the static lookup is used.
   */
  private RubyIncludeExtendReceiverFqnProvider() {
  }

  /** The first receiver a provider knows, or null. */
  public static @Nullable FQN getReceiverFqnInBlockCall(@NotNull String blockCallCommand, @NotNull List<String> blockCallArgs,
                                                        @NotNull String includeExtendCommand, boolean isInclude) {
    // Providers are asked in extension-list order; the first non-null answer wins and later
    // providers are not asked.
    for (RubyIncludeExtendReceiverFqnProviderBase provider : EP_NAME.getExtensionList()) {
      FQN fqn = provider.getReceiverInBlockCall(blockCallCommand, blockCallArgs, includeExtendCommand, isInclude);
      if (fqn != null) return fqn;
    }
    return null;
  }
}
