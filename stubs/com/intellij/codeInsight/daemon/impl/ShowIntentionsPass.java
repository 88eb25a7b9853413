// Stand-in for the host platform: the pass that gathers what the intention menu shows.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.actionSystem.AnAction;

import java.util.ArrayList;
import java.util.List;

public final class ShowIntentionsPass {
  private ShowIntentionsPass() {
  }

  /** What the intention menu shows. */
  public static final class IntentionsInfo {
    /** The gutter actions offered in the menu. */
    public final List<AnAction> guttersToShow = new ArrayList<>();
  }
}
