package org.jetbrains.plugins.ruby.ruby.run.configuration;

/**
 * Marks the settings of a configuration whose runner comes from a gem.
 */
public interface RGemRunnerBasedParams {
}
