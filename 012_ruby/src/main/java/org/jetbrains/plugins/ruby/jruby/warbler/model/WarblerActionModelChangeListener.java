package org.jetbrains.plugins.ruby.jruby.warbler.model;

import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerConfigProblem;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerEnvironmentProblem;

/** Hears of the Warbler action's problems changing (null: none). */
public interface WarblerActionModelChangeListener {
  /**
   * WarblerDialog rereads the model's problems on both calls and ignores the argument.
   */
  void environmentProblemChanged(WarblerEnvironmentProblem problem);

  void configProblemChanged(WarblerConfigProblem problem);
}
