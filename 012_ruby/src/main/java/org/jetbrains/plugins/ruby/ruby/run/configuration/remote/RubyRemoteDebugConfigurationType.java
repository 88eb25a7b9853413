package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.NotNullLazyValue;

import icons.RubyIcons;

import org.jetbrains.plugins.ruby.RBundle;

/**
 * Run configuration type for attaching to a Ruby debugger that already runs elsewhere; its one factory makes
 * the remote debug configurations that RubyRemoteDebugRunner runs.
 */
public final class RubyRemoteDebugConfigurationType extends ConfigurationTypeBase implements DumbAware {

  public RubyRemoteDebugConfigurationType() {
    // The id that saved configurations are bound to; changing it leaves them without a type.
    super("RubyRemoteDebugConfigurationType",
          RBundle.message("run.configuration.remote.debug.name"),
          RBundle.message("run.configuration.remote.debug.description"),
          NotNullLazyValue.createValue(() -> RubyIcons.Ruby.Debugger.RubyRemoteDebugRunConfiguration));
    // The only factory of this type.
    addFactory(new RubyRemoteDebugConfigurationFactory(this));
  }
}
