// Stand-in for the host platform: an on/off option held in a public boolean field of an instance.
package com.intellij.ide.ui;

import com.intellij.ide.ui.search.BooleanOptionDescription;

public abstract class PublicFieldBasedOptionDescription extends BooleanOptionDescription {
  private final String myFieldName;

  public PublicFieldBasedOptionDescription(String option, String configurableId, String fieldName) {
    super(option, configurableId);
    myFieldName = fieldName;
  }

  public abstract Object getInstance();

  @Override
  public boolean isOptionEnabled() {
    Object instance = getInstance();
    try {
      return instance.getClass().getField(myFieldName).getBoolean(instance);
    }
    catch (ReflectiveOperationException e) {
      return false;
    }
  }

  @Override
  public void setOptionState(boolean enabled) {
    Object instance = getInstance();
    try {
      instance.getClass().getField(myFieldName).setBoolean(instance, enabled);
    }
    catch (ReflectiveOperationException ignored) {
    }
  }
}
