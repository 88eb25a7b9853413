/*
 * Registers the Rack run configuration type with its id, localized name and description, icon and
 * help topic. It owns exactly one RackRunConfigurationFactory, created with this type in the
 * constructor. That factory is exposed directly and as the sole element of the factory array.
 * DumbAware allows use while indexing is in progress.
 */
package org.jetbrains.plugins.ruby.rack.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.project.DumbAware;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public final class RackRunConfigurationType implements ConfigurationType, DumbAware {
    private final RackRunConfigurationFactory myFactory;

    public RackRunConfigurationType() {
        myFactory = new RackRunConfigurationFactory(this);
    }

    public static RackRunConfigurationType getInstance() {
        // Looks up the instance registered with the platform rather than constructing one, so
        // callers share its single factory.
        return ConfigurationTypeUtil.findConfigurationType(RackRunConfigurationType.class);
    }

    @NotNull
    public String getDisplayName() {
        return RBundle.message("run.configuration.rack.name");
    }

    public String getConfigurationTypeDescription() {
        return RBundle.message("run.configuration.rack.description");
    }

    public Icon getIcon() {
        return RubyIcons.Rack.RackFile;
    }

    @NotNull
    public String getId() {
        // This fixed string is the type's identifier, separate from the localized display name.
        return "RackRunConfigurationType";
    }

    public RackRunConfigurationFactory getFactory() {
        return myFactory;
    }

    public ConfigurationFactory[] getConfigurationFactories() {
        // A new array is built on each call, but it always holds the same factory instance.
        return new ConfigurationFactory[] {myFactory};
    }

    @Override
    public String getHelpTopic() {
        return "reference.dialogs.rundebug.RackRunConfigurationType";
    }
}
