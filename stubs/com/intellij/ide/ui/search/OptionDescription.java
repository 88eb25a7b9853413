// Stand-in for the host platform: a settings option found by search.
package com.intellij.ide.ui.search;

public class OptionDescription {
  private final String option;
  private final String configurableId;

  public OptionDescription(String option, String configurableId) {
    this.option = option;
    this.configurableId = configurableId;
  }

  public String getOption() {
    return option;
  }

  public String getConfigurableId() {
    return configurableId;
  }

  @Override
  public String toString() {
    return option;
  }
}
