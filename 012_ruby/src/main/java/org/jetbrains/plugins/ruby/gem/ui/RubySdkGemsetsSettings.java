/*
 * Keeps the selected gemsets per SDK for each module by module name, plus a separate map for the
 * default project and a flag for showing SDK paths. It persists them as an application service in
 * gemmanager.xml with roaming disabled. getState flattens the per-module maps into two tables:
 * module to SDK keys, and SDK key to gemsets. loadState rebuilds each module's map by looking its
 * SDK keys up in the shared table.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.module.Module;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@com.intellij.openapi.components.State(name = "RubySdkGemsetsSettings", storages = @Storage(value = "gemmanager.xml", roamingType = RoamingType.DISABLED))
public class RubySdkGemsetsSettings implements PersistentStateComponent<RubySdkGemsetsSettings.State> {

  private MultiMap<String, String> myDefaultProjectSdkGemsetsSettings = new MultiMap<>();
  private final Map<String, MultiMap<String, String>> myModuleSdkGemsetsSettings = new HashMap<>();
  private boolean myShowSdkPathFlag = false;

  public static RubySdkGemsetsSettings getInstance() {
    return ApplicationManager.getApplication().getService(RubySdkGemsetsSettings.class);
  }

  @NotNull
  public MultiMap<String, String> getOrCreateModuleSdkGemsetsMap(@NotNull Module module) {
    // When nothing is stored for the module, a new empty map is returned but not registered;
    // callers must pass it to putModuleSdkGemsetsMap to keep it.
    MultiMap<String, String> map = myModuleSdkGemsetsSettings.get(module.getName());
    return map != null ? map : new MultiMap<>();
  }

  public void putModuleSdkGemsetsMap(@NotNull Module module, @NotNull MultiMap<String, String> value) {
    myModuleSdkGemsetsSettings.put(module.getName(), value);
  }

  @NotNull
  public MultiMap<String, String> getOrCreateDefaultProjectSdkGemsetsMap() {
    // Returns the live stored map rather than a copy, so changes to it are persisted.
    return myDefaultProjectSdkGemsetsSettings;
  }

  public void setDefaultProjectSdkGemsetsMap(@NotNull MultiMap<String, String> map) {
    myDefaultProjectSdkGemsetsSettings = map;
  }

  public boolean getShowSdkPathFlag() {
    return myShowSdkPathFlag;
  }

  public void setShowSdkPathFlag(boolean showSdkPathFlag) {
    myShowSdkPathFlag = showSdkPathFlag;
  }

  @Nullable
  @Override
  public State getState() {
    // The SDK-to-gemsets table is shared by all modules. If two modules store the same SDK key,
    // whichever entry the iteration reaches last decides the saved list. For example, module "app"
    // with {"/r": [a, b]} gives moduleSdks {app: ["/r"]} and sdkGemsets {"/r": [a, b]}.
    HashMap<String, List<String>> sdkToGemsetsMap = new HashMap<>();
    HashMap<String, List<String>> moduleToSdksMap = new HashMap<>();
    for (Map.Entry<String, MultiMap<String, String>> entry : myModuleSdkGemsetsSettings.entrySet()) {
      MultiMap<String, String> sdkToGemsets = entry.getValue();
      moduleToSdksMap.put(entry.getKey(), Arrays.asList(ArrayUtilRt.toStringArray(sdkToGemsets.keySet())));
      getSdkToGemsetsState(sdkToGemsetsMap, sdkToGemsets);
    }

    HashMap<String, List<String>> defaultProjectSdkToGemsetsMap = new HashMap<>();
    getSdkToGemsetsState(defaultProjectSdkToGemsetsMap, myDefaultProjectSdkGemsetsSettings);
    return new State(moduleToSdksMap, sdkToGemsetsMap, defaultProjectSdkToGemsetsMap, myShowSdkPathFlag);
  }

  /**
   * Copies each SDK's gemsets into a plain list, overwriting any earlier entry for the same key in
   * the target.
   */
  protected void getSdkToGemsetsState(HashMap<String, List<String>> sdkToGemsetsMap, MultiMap<String, String> sdkToGemsets) {
    for (Map.Entry<String, Collection<String>> sdkGemsetsEntries : sdkToGemsets.entrySet()) {
      sdkToGemsetsMap.put(sdkGemsetsEntries.getKey(), Arrays.asList(ArrayUtilRt.toStringArray(sdkGemsetsEntries.getValue())));
    }
  }

  @Override
  public void loadState(@NotNull State state) {
    // Cleared first so that modules absent from the loaded state do not keep old entries.
    myModuleSdkGemsetsSettings.clear();
    for (Map.Entry<String, List<String>> entry: state.myModuleToSdkMap.entrySet()) {
      myModuleSdkGemsetsSettings.put(entry.getKey(), getSdkToGemsetsMap(entry.getValue(), state.mySdkToGemsetsMap));
    }
    // The default project's SDK keys are taken from its own table, so it never draws on the shared
    // module table.
    myDefaultProjectSdkGemsetsSettings = getSdkToGemsetsMap(state.myDefaultSdkToGemsetsMap.keySet(), state.myDefaultSdkToGemsetsMap);
    myShowSdkPathFlag = state.myShowSdkPathFlag;
  }

  @NotNull
  protected MultiMap<String, String> getSdkToGemsetsMap(Collection<String> sdks, HashMap<String, List<String>> sdkToGemsets) {
    MultiMap<String, String> sdkToGemsetsMap = new MultiMap<>();
    for (String sdk : sdks) {
      sdkToGemsetsMap.put(sdk, sdkToGemsets.get(sdk));
    }
    return sdkToGemsetsMap;
  }

  /**
   * The serialized form uses public fields, each written under its own XML tag. The no-argument
   * constructor gives empty maps and a false flag for the XML serializer to fill in.
   */
  public static class State {
    @Tag("moduleSdks") public HashMap<String, List<String>> myModuleToSdkMap;
    @Tag("sdkGemsets") public HashMap<String, List<String>> mySdkToGemsetsMap;
    @Tag("defaultProjectSdkGemsets") public HashMap<String, List<String>> myDefaultSdkToGemsetsMap;
    @Tag("showSdkPath") public boolean myShowSdkPathFlag;

    public State() {
      this(new HashMap<>(), new HashMap<>(), new HashMap<>(), false);
    }

    public State(@NotNull HashMap<String, List<String>> moduleToSdkMap,
                 @NotNull HashMap<String, List<String>> sdkToGemsetsMap,
                 @NotNull HashMap<String, List<String>> defaultSdkToGemsetsMap,
                 boolean showSdkPathFlag) {
      myModuleToSdkMap = moduleToSdkMap;
      mySdkToGemsetsMap = sdkToGemsetsMap;
      myDefaultSdkToGemsetsMap = defaultSdkToGemsetsMap;
      myShowSdkPathFlag = showSdkPathFlag;
    }
  }
}
