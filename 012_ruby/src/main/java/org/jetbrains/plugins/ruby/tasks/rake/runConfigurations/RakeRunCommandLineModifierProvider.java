/*
 * Defines an extension point that lets other plugins change how a rake run is launched. They can
 * edit the environment once test frameworks are attached, and configure test framework support for
 * a given SDK and optional module.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

public interface RakeRunCommandLineModifierProvider {
    /**
     * Implementations are registered under this id and read with getExtensionList;
     * RakeRunCommandLineState calls each one in that list's order.
     */
    ExtensionPointName<RakeRunCommandLineModifierProvider> EXTENSION_POINT_NAME =
            ExtensionPointName.create("org.jetbrains.plugins.ruby.rake.rakeRunCommandLineModifierProvider");

    /**
     * Called only when a test runner console is attached. It receives the attached frameworks and
     * the launched process's own environment map, so any edits it makes reach the child process.
     */
    void processCommandLine(List<? extends SupportedTestFramework> attachedTestFrameworks,
                            Map<String, String> envMap);

    /**
     * The module may be null, and implementations signal setup failure by throwing
     * ExecutionException.
     */
    void configureTestFrameworkSupport(@NotNull Map<String, String> envMap,
                                       @NotNull Sdk sdk,
                                       @Nullable Module module) throws ExecutionException;
}
