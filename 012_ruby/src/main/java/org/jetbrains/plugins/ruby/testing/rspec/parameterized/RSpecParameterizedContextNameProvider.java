/*
 * Supplies an RSpec context name for elements inside a with_them block and marks every name it
 * returns as a regular expression.
 */
package org.jetbrains.plugins.ruby.testing.rspec.parameterized;

import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecContextNameProvider;

public final class RSpecParameterizedContextNameProvider implements RSpecContextNameProvider {
    @Override
    public @Nullable String getContextName(@NotNull PsiElement invocationPoint) {
        // Searches upward for a covering block of a call named with_them; the block itself matters
        // only as a yes-or-no test.
        RBlockCall parameterizedExampleGroupBlock = RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(invocationPoint, Set.of("with_them"), Collections.emptySet());
        // Inside a with_them do ... end block the result is ".*", which as a regex matches any
        // context name; anywhere else null means this provider gives no name.
        return parameterizedExampleGroupBlock != null ? ".*" : null;
    }

    @Override
    public boolean contextNameContainsRegex() {
        // Always true, so callers treat the ".*" returned above as a pattern rather than literal
        // text.
        return true;
    }
}
