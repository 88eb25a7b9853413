/*
 * Creates and pre-fills Rack run configurations. The constructor hands the base factory a
 * RackRunConfiguration constructor reference and the name "Rack". Template defaults set the
 * server, host, port and Rack config file name. createConfigurationSettings builds a named setting
 * for one module and environment. RackRunConfigurationProducer compares against the same server,
 * host and port defaults when matching an existing configuration to a context.
 */
package org.jetbrains.plugins.ruby.rack.run;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rack.RackUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public class RackRunConfigurationFactory extends RubyRunConfigurationFactoryBase {
    public RackRunConfigurationFactory(final ConfigurationType type) {
        super(type, RackRunConfiguration::new, "Rack");
    }

    public RunnerAndConfigurationSettings createConfigurationSettings(@NotNull final Module module, final String envType) {
        // Settings start with an empty name; initConfiguration gives them their real name
        // afterwards.
        RunnerAndConfigurationSettings settings = RunConfigurationUtil.createSettings(module.getProject(), this, "");
        // The cast holds because the constructor registers RackRunConfiguration::new as this
        // factory's creator.
        RackRunConfiguration conf = (RackRunConfiguration)settings.getConfiguration();
        initConfiguration(module, conf, envType);
        return settings;
    }

    @Override
    protected void initTemplateDefaultParams(final AbstractRubyRunConfiguration conf) {
        super.initTemplateDefaultParams(conf);

        final RackRunConfiguration rackConf = (RackRunConfiguration)conf;
        // The port is stored as text, which is why the producer compares it against the same
        // String.valueOf form.
        rackConf.setPort(String.valueOf(RackUtil.PORT));
        rackConf.setHost(RackUtil.RACK_SERVER_LOCALHOST);
        rackConf.setServer("Default");
        final Module module = conf.getModule();
        // Without a module the config field is not touched here and keeps whatever the base class
        // set.
        if (module != null) {
            final VirtualFile configRu = RackUtil.findRackConfig(module);
            if (configRu != null) {
                // Only the file's bare name is stored, not its full path.
                rackConf.setConfig(configRu.getName());
            }
            else {
                rackConf.setConfig("");
            }
        }
    }

    private void initConfiguration(@NotNull final Module module, @NotNull final RackRunConfiguration configuration,
                                   final String environment) {
        // For example, environment "development" and module "blog" give the name "Development:
        // blog".
        configuration.setName(StringUtil.capitalize(environment) + ": " + module.getName());
        initWithDefaultModule(configuration, module);
    }
}
