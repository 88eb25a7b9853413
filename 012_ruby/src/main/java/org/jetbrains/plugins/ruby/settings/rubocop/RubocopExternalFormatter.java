/*
 * Describes RuboCop as an external formatter option, kept as one shared INSTANCE whose
 * availability flag is fixed by RubocopLinterModel.isSupportedOS() when the class loads.
 */
package org.jetbrains.plugins.ruby.settings.rubocop;

import org.jetbrains.plugins.ruby.ruby.inspections.rubocop.RubocopLinterModel;
import org.jetbrains.plugins.ruby.settings.RubySupportedExternalFormatter;

public class RubocopExternalFormatter extends RubySupportedExternalFormatter {
  public static final RubocopExternalFormatter INSTANCE = new RubocopExternalFormatter();

  RubocopExternalFormatter() {
    super("RuboCop", RubocopLinterModel.isSupportedOS());
  }
}
