package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Extension point org.jetbrains.plugins.ruby.runnableScriptFilter: decides whether
 * a file may be run as a script within the given module.
 */
public interface RunnableScriptFilter {
    ExtensionPointName<RunnableScriptFilter> EP_NAME =
            ExtensionPointName.create("org.jetbrains.plugins.ruby.runnableScriptFilter");

    /**
     * The module is never null here; the file may be.
     */
    boolean isRunnableScript(PsiFile file, @NotNull Module module);
}
