/*
 * A named call type that treats a Ruby call as a Rake construct only when the call belongs to a
 * module, has at least one argument, and sits outside the Rails routes files found for that
 * module.
 */
package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.EmptyCallType;

class RakeCallType extends EmptyCallType {
    RakeCallType(@NotNull String commandName) {
        super(commandName);
    }

    @Override
    public boolean isCompatible(@NotNull RPossibleCall call) {
        final Module module = ModuleUtilCore.findModuleForPsiElement(call);
        // A bare call with no arguments, or one in a file with no module, never matches.
        if (module == null || call.getArguments().isEmpty()) {
            return false;
        }
        // calls inside the Rails routes file are not rake calls
        return !RailsPaths.getInstance(module).findFiles("config/routes.rb").contains(PsiUtilCore.getVirtualFile(call));
    }
}
