/*
 * Application-level service that holds the interpreter path, gem file path and verbose level for a
 * command-line inspection run. The paths stay null and the level stays zero until their setters
 * are called.
 */
package org.jetbrains.plugins.ruby.cli;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/**
 * storage for inspection gem launch settings
 */

public class RMInspectionToolLaunchSettings {
  private String gemFilePath;
  private String rubyInterpreterPath;
  private int myVerboseLevel;

  public void setVerboseLevel(int verboseLevel) {
    myVerboseLevel = verboseLevel;
  }

  public int getVerboseLevel() {
    return myVerboseLevel;
  }

  /**
   * Looked up from the application on each call, so every caller reads and writes the same
   * settings.
   */
  public static RMInspectionToolLaunchSettings getInstance() {
    return ApplicationManager.getApplication().getService(RMInspectionToolLaunchSettings.class);
  }

  @NotNull
  public String getGemFilePath() {
    return gemFilePath;
  }

  public void setGemFilePath(@NotNull String aGemFilePath) {
    gemFilePath = aGemFilePath;
  }

  @NotNull
  public String getRubyInterpreterPath() {
    return rubyInterpreterPath;
  }

  public void setRubyInterpreterPath(@NotNull String interpreterPath) {
    rubyInterpreterPath = interpreterPath;
  }

  /**
   * True only in a headless application and only after an interpreter path has been set. The gem
   * file path is not checked.
   */
  public boolean isActivated() {
    final Application app = ApplicationManager.getApplication();
    return app.isHeadlessEnvironment() && rubyInterpreterPath != null;
  }
}
