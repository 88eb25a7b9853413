/*
 * Abstract base for extensions of Ruby run configurations. Extensions are registered under the
 * named extension point that the extensions manager reads, and every extension also takes on the
 * statistics-logging contract.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configuration.RunConfigurationExtensionBase;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.plugins.ruby.statistic.RubyStatisticAwareRunConfigurationExtension;

abstract public class RubyRunConfigurationExtension extends RunConfigurationExtensionBase<AbstractRubyRunConfiguration<?>>
  implements RubyStatisticAwareRunConfigurationExtension {
  protected static final ExtensionPointName<RubyRunConfigurationExtension>
    EP_NAME = new ExtensionPointName<>("org.jetbrains.plugins.ruby.runConfigurationExtension");
}
