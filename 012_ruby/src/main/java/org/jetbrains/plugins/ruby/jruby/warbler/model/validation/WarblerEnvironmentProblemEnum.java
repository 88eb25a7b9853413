package org.jetbrains.plugins.ruby.jruby.warbler.model.validation;

/** What keeps Warbler from running: the module's SDK is not a JRuby one, Rails or the Warbler gem is missing. */
public enum WarblerEnvironmentProblemEnum {
  /**
   * The constant is passed to WarblerDialogListener.fixActionPerformed to say which fix was asked
   * for.
   */
  WRONG_SDK, RAILS_NOT_FOUND, WARBLER_NOT_FOUND
}
