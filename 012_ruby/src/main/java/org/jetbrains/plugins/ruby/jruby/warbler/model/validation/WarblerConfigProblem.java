/*
 * Wraps one localized dialog message about a problem in the Warbler configuration, set once at
 * construction and never changed.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.model.validation;

import com.intellij.openapi.util.NlsContexts;

import org.jetbrains.annotations.NotNull;

public class WarblerConfigProblem {

  private final @NlsContexts.DialogMessage String myMessage;

  public WarblerConfigProblem(@NlsContexts.DialogMessage @NotNull String message) {
    myMessage = message;
  }

  @NlsContexts.DialogMessage
  public String getMessage() {
    return myMessage;
  }
}
