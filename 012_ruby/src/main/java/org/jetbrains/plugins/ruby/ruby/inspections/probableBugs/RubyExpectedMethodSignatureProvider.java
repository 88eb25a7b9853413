/*
 * Extension point for plugins that give the expected argument list of a call or a yield statement.
 * Each default returns null, meaning the provider gives no signature or display name.
 * Implementations are registered under EP_NAME.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.probableBugs;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.NlsContexts;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

public interface RubyExpectedMethodSignatureProvider {
  /**
   * The registration key that plugin descriptors use for implementations.
   */
  ExtensionPointName<RubyExpectedMethodSignatureProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.ruby.expectedMethodSignatureProvider");

  /**
   * Returns the display name of this provider, or null if it has none.
   */
  default @NlsContexts.Label @Nullable String getDisplayName() {
    return null;
  }

  /**
   * Null means this provider gives no signature for the call.
   */
  default @Nullable List<ArgumentInfo> getExpectedMethodSignature(@NotNull RPossibleCall call) {
    return null;
  }

  default @Nullable List<ArgumentInfo> getExpectedMethodSignature(@NotNull RYieldStatement yield) {
    return null;
  }

  default @NotNull String getId() {
    // The default id is the simple class name, so two providers with the same simple name share
    // one id.
    return getClass().getSimpleName();
  }
}
