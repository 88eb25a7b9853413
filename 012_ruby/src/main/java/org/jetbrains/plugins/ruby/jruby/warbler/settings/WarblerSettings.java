/*
 * Stores per-module Warbler settings, only the trace-mode flag, and persists them through the
 * platform's state mechanism under the name Warbler. getState writes the flag as a one-item string
 * list into an element named by getID, through SettingsExternalizer. loadState reads that list
 * back and takes its first entry. getInstance fetches a module's instance through the module
 * service lookup.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

@State(
  name = "Warbler"
)
public final class WarblerSettings extends SettingsExternalizer implements PersistentStateComponent<Element> {

  @NonNls
  private static final String WARBLER_SETTINGS_STORAGE_ID = "WARBLER_SETTINGS_STORAGE_ID";


  /**
   * Public and mutable, it starts as TRUE and must stay non-null, because getState calls toString
   * on it.
   */
  public Boolean myWarblerTraceMode;

  public static WarblerSettings getInstance(Module module) {
    return module.getService(WarblerSettings.class);
  }

  public WarblerSettings() {
    myWarblerTraceMode = Boolean.TRUE;
  }

  @Override
  public Element getState() {
    final List<String> settings = new ArrayList<String>();
    // The list position acts as the storage key, since loadState reads index 0, so any added
    // settings must come after this one.
    settings.add(myWarblerTraceMode.toString());
    final Element root = new Element(getID());
    SettingsExternalizer.getState(root, settings);
    return root;
  }

  @Override
  public void loadState(@NotNull Element state) {
      final List<String> strings = new ArrayList<String>();
      SettingsExternalizer.loadState(state, strings);
      // Empty stored data leaves the current value; any text other than "true", ignoring case,
      // loads as FALSE through Boolean.valueOf.
      if (!strings.isEmpty()) myWarblerTraceMode = Boolean.valueOf(strings.get(0));
  }

  @Override
  @NonNls
  @NotNull
  public String getID() {
    return WARBLER_SETTINGS_STORAGE_ID;
  }
}
