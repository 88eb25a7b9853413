/*
 * Describes one problem in the Warbler environment through three values fixed at construction: a
 * localized label message, the caption of a link offering a fix, and a
 * WarblerEnvironmentProblemEnum value giving the problem's kind. The class only carries these
 * values for others to read.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.model.validation;

import com.intellij.openapi.util.NlsContexts;

import org.jetbrains.annotations.NotNull;

public class WarblerEnvironmentProblem {
  private final @NlsContexts.Label String myMessage;
  private final @NlsContexts.LinkLabel String myFixActionCaption;
  private final WarblerEnvironmentProblemEnum myType;

  public WarblerEnvironmentProblem(@NlsContexts.Label @NotNull String message, @NlsContexts.LinkLabel @NotNull String fixActionCaption,
                                   @NotNull WarblerEnvironmentProblemEnum type) {
    myMessage = message;
    myFixActionCaption = fixActionCaption;
    myType = type;
  }

  @NlsContexts.Label
  public String getMessage() {
    return myMessage;
  }

  public WarblerEnvironmentProblemEnum getType() {
    return myType;
  }

  @NlsContexts.LinkLabel
  public String getFixActionCaption() {
    return myFixActionCaption;
  }
}
