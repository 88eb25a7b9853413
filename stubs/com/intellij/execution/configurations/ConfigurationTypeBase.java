// Stand-in for the host platform: a configuration type that holds its id, names, icon and factories.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import javax.swing.Icon;

public abstract class ConfigurationTypeBase implements ConfigurationType {
  private final String myId;
  private final String myDisplayName;
  private final String myDescription;
  private final Icon myIcon;
  private final List<ConfigurationFactory> myFactories = new ArrayList<>();

  protected ConfigurationTypeBase(String id, String displayName, String description, Icon icon) {
    myId = id;
    myDisplayName = displayName;
    myDescription = description;
    myIcon = icon;
  }

  protected ConfigurationTypeBase(String id, Supplier<String> displayName, Supplier<String> description, Icon icon) {
    this(id, displayName.get(), description == null ? null : description.get(), icon);
  }

  protected void addFactory(ConfigurationFactory factory) {
    myFactories.add(factory);
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return myFactories.toArray(new ConfigurationFactory[0]);
  }

  @Override
  public String getId() {
    return myId;
  }

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Override
  public String getConfigurationTypeDescription() {
    return myDescription;
  }

  @Override
  public Icon getIcon() {
    return myLazyIcon != null ? myLazyIcon.getValue() : myIcon;
  }

  private com.intellij.openapi.util.NotNullLazyValue<Icon> myLazyIcon;

  protected ConfigurationTypeBase(String id, String displayName, String description, com.intellij.openapi.util.NotNullLazyValue<Icon> icon) {
    this(id, displayName, description, (Icon)null);
    myLazyIcon = icon;
  }
}
