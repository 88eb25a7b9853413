/*
 * Defines a single shared call type, built for the method name where and carrying a list of
 * strings, and adds it to the Ruby call type registry when the registry asks this provider for its
 * types.
 */
package org.jetbrains.plugins.ruby.testing.rspec.parameterized;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.testing.rspec.parameterized.codeInsight.RSpecParameterizedCallType;

public final class RSpecParameterizedCallTypeProvider implements RubyCallTypeProvider {
    /**
     * Kept as one static instance so the registry and any code that looks up this call type use
     * the same object.
     */
    public static final RubyCallType<List<String>> PARAMETERIZED_CALL_TYPE = new RSpecParameterizedCallType("where");

    /**
     * Registers that one instance each time it is called; no other call types are added.
     */
    public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
        registry.registerCallType(PARAMETERIZED_CALL_TYPE);
    }
}
