/*
 * Offers a Rack run configuration when the context is a Rack config file, and recognises existing
 * configurations for such a context. setupConfigurationFromContext fills a fresh configuration
 * from the source element's file. isConfigurationFromContext accepts an existing configuration
 * only when its script path equals the context file's path. Its server, host and port must also
 * still hold the template defaults written by RackRunConfigurationFactory.
 */
package org.jetbrains.plugins.ruby.rack.run;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rack.RackUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationExtensionsManager;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public final class RackRunConfigurationProducer extends LazyRunConfigurationProducer<RackRunConfiguration> {

    @NotNull
    @Override
    public ConfigurationFactory getConfigurationFactory() {
        // Uses the one factory owned by the registered type, so produced configurations get that
        // factory's template defaults.
        return RackRunConfigurationType.getInstance().getFactory();
    }

    @Override
    public boolean isConfigurationFromContext(@NotNull RackRunConfiguration configuration, @NotNull final ConfigurationContext context) {
        final String configPath = configuration.getRackScriptPath();
        final VirtualFile locationalFile = PsiUtilCore.getVirtualFile(context.getPsiLocation());
        // Paths are compared as exact strings; a null script path or a context with no file gives
        // false.
        if (configPath != null && locationalFile != null && locationalFile.getPath().equals(configPath)) {
            // A configuration whose defaults were edited, for example to another port, no longer
            // matches this context.
            return configuration.getServer().equals("Default")
                   && configuration.getHost().equals(RackUtil.RACK_SERVER_LOCALHOST)
                   && configuration.getPort().equals(String.valueOf(RackUtil.PORT));
        }
        return false;
    }

    @Override
    protected boolean setupConfigurationFromContext(@NotNull RackRunConfiguration configuration,
                                                    @NotNull final ConfigurationContext context,
                                                    @NotNull final Ref<PsiElement> sourceElement) {
        final VirtualFile file = PsiUtilCore.getVirtualFile(sourceElement.get());
        // Files that RackUtil does not recognise as Rack configs produce no configuration.
        if (file != null && RackUtil.isRackConfig(file)) {
            // The location is needed later for the extension hook, so a context without one is
            // rejected before anything is changed.
            if (context.getLocation() == null) {
                return false;
            }
            // A file outside every module of the project cannot be run, so setup stops before any
            // field is written.
            final Module module = ModuleUtilCore.findModuleForFile(file, configuration.getProject());
            if (module == null) {
                return false;
            }

            // The configuration's name and its config value are both the file's bare name, without
            // directory.
            configuration.setName(file.getName());
            configuration.setModule(module);
            RunConfigurationUtil.setRailsWorkingDirectoryIfNecessary(configuration, file, configuration.getProject(), module);
            configuration.setConfig(file.getName());

            // Extensions run last so they see the name, module, working directory and config
            // already set.
            RubyRunConfigurationExtensionsManager.getInstance().extendCreatedConfiguration(configuration, context.getLocation());

            return true;
        }
        return false;
    }
}
