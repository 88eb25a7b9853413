// Stand-in for the host platform: a settings page made of a form class and the settings it edits.
package com.intellij.openapi.options;

import java.lang.reflect.Constructor;
import java.util.function.Supplier;
import javax.swing.JComponent;

/**
 * Unlike the platform class, this stub is not a SearchableConfigurable, so Settings.find by id
 * never matches it despite getId.
 */
public final class SimpleConfigurable<UI extends ConfigurableUi<S>, S> implements Configurable {
  private final String myId;
  private final String myDisplayName;
  private final String myHelpTopic;
  private final Class<UI> myUiClass;
  private final Supplier<? extends S> mySettingsGetter;
  private UI myUi;

  private SimpleConfigurable(String id, String displayName, String helpTopic, Class<UI> uiClass, Supplier<? extends S> settingsGetter) {
    myId = id;
    myDisplayName = displayName;
    myHelpTopic = helpTopic;
    myUiClass = uiClass;
    mySettingsGetter = settingsGetter;
  }

  public static <UI extends ConfigurableUi<S>, S> SimpleConfigurable<UI, S> create(String id, String displayName, String helpTopic,
                                                                                  Class<UI> uiClass, Supplier<? extends S> settingsGetter) {
    return new SimpleConfigurable<>(id, displayName, helpTopic, uiClass, settingsGetter);
  }

  public String getId() {
    return myId;
  }

  public String getHelpTopic() {
    return myHelpTopic;
  }

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  private UI getUi() {
    if (myUi == null) {
      try {
        Constructor<UI> constructor = myUiClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        myUi = constructor.newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create " + myUiClass, e);
      }
    }
    return myUi;
  }

  @Override
  public JComponent createComponent() {
    return getUi().getComponent();
  }

  @Override
  public boolean isModified() {
    return myUi != null && myUi.isModified(mySettingsGetter.get());
  }

  @Override
  public void apply() throws ConfigurationException {
    if (myUi != null) myUi.apply(mySettingsGetter.get());
  }

  @Override
  public void reset() {
    if (myUi != null) myUi.reset(mySettingsGetter.get());
  }

  @Override
  public void disposeUIResources() {
    // Only drops the form, unlike the platform, which also disposes a form that is Disposable.
    myUi = null;
  }
}
