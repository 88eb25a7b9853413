/*
 * Keeps Rack config files out of plain script runs: isRunnableScript is false exactly when
 * RackUtil recognises the file as a Rack config, and true otherwise whatever the module.
 */
package org.jetbrains.plugins.ruby.rack.run;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rack.RackUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunnableScriptFilter;

public final class RackRunnableScriptFilter implements RunnableScriptFilter {
    @Override
    public boolean isRunnableScript(PsiFile script, @NotNull Module module) {
        return !RackUtil.isRackConfig(script);
    }
}
