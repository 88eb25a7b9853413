/*
 * Declares the extension point through which implementations report whether an argument passed to
 * a call may be nil.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/// Tells nilability of an [argument] passed to a [call].
public interface RubyExpectedArgumentNilabilityProvider {
    ExtensionPointName<RubyExpectedArgumentNilabilityProvider> EP_NAME = ExtensionPointName.create(
            "org.jetbrains.plugins.ruby.ruby.expectedArgumentNilabilityProvider"
    );

    /**
     * Answers with a ThreeState, or null when the implementation gives no verdict for that call
     * and argument.
     */
    @Nullable ThreeState getExpectedArgumentNilability(@NotNull RPossibleCall call, @NotNull RPsiElement argument);
}
