// Stand-in for the host platform: a settings option that is on or off.
package com.intellij.ide.ui.search;

public abstract class BooleanOptionDescription extends OptionDescription {
  public BooleanOptionDescription(String option, String configurableId) {
    super(option, configurableId);
  }

  public abstract boolean isOptionEnabled();

  public abstract void setOptionState(boolean enabled);
}
