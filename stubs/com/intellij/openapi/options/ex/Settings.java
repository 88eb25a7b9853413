// Stand-in for the host platform: the settings being edited (a data key of the settings dialog): its groups of pages,
// finding and selecting a page.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableGroup;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.util.ActionCallback;

import java.util.List;

public abstract class Settings {
  public static final DataKey<Settings> KEY = DataKey.create("SettingsEditor");

  private final List<? extends ConfigurableGroup> groups;

  protected Settings(List<? extends ConfigurableGroup> groups) {
    this.groups = groups;
  }

  public List<? extends ConfigurableGroup> getGroups() {
    return groups;
  }

  /** The page with this id (a searchable page's id), or null. */
  public Configurable find(String id) {
    for (ConfigurableGroup group : groups) {
      for (Configurable configurable : group.getConfigurables()) {
        if (configurable instanceof SearchableConfigurable searchable && id.equals(searchable.getId())) return configurable;
      }
    }
    return null;
  }

  /** The first page of this class, or null. */
  public <T extends Configurable> T find(Class<T> type) {
    for (ConfigurableGroup group : groups) {
      for (Configurable configurable : group.getConfigurables()) {
        if (type.isInstance(configurable)) return type.cast(configurable);
      }
    }
    return null;
  }

  public final ActionCallback select(Configurable configurable) {
    return configurable == null ? ActionCallback.REJECTED : selectImpl(configurable);
  }

  protected abstract ActionCallback selectImpl(Configurable configurable);
}
