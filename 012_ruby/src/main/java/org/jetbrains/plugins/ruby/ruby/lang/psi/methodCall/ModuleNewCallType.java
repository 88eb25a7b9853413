/*
 * Call type for Module.new, which creates an anonymous module. It matches only calls whose
 * receiver is named Module, reports the unique name "Module.new", and answers false to isClass.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public class ModuleNewCallType extends ClassModuleCallType {
    private static final String UNIQUE_NAME = "Module.new";

    public ModuleNewCallType() {
        super("new", "anonymous Module");
    }

    @Override
    @NotNull
    public String getUniqueName() {
        return UNIQUE_NAME;
    }

    @Override
    protected boolean isClass() {
        return false;
    }

    @Override
    public boolean isCompatible(@NotNull RPossibleCall possibleCall) {
        return RubyCallTypeRegistry.hasReceiverWithName(possibleCall, "Module");
    }
}
