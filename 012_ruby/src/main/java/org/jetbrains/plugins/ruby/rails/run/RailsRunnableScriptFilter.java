/*
 * Marks a file as a runnable standalone Ruby script unless it is a migration inside a Rails
 * application.
 */
package org.jetbrains.plugins.ruby.rails.run;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsMigration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunnableScriptFilter;

public final class RailsRunnableScriptFilter implements RunnableScriptFilter {

    @Override
    public boolean isRunnableScript(PsiFile script, @NotNull Module module) {
        final RailsApp app = RailsApp.fromPsiElement(script);
        // The migration lookup runs only for files that belong to a Rails app; files outside any
        // app are runnable without it.
        return app == null || RailsMigration.fromFile(script) == null;
    }
}
