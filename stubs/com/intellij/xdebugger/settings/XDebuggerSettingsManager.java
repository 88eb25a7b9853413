// Stand-in for the host platform: the debugger's settings, here those of the data views.
package com.intellij.xdebugger.settings;

public final class XDebuggerSettingsManager {
  private static final XDebuggerSettingsManager INSTANCE = new XDebuggerSettingsManager();

  private final DataViewSettings dataViewSettings = new DataViewSettings();

  public static XDebuggerSettingsManager getInstance() {
    return INSTANCE;
  }

  public DataViewSettings getDataViewSettings() {
    return dataViewSettings;
  }

  public static final class DataViewSettings {
    private boolean showLibraryStackFrames = true;

    public boolean isShowLibraryStackFrames() {
      return showLibraryStackFrames;
    }
  }
}
