// Stand-in for the host platform: opens settings dialogs. There is no screen here: the request is logged and
// nothing is edited.
package com.intellij.openapi.options;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Arrays;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();
  private static final Logger LOG = Logger.getInstance(ShowSettingsUtil.class);

  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  public void showSettingsDialog(Project project, ConfigurableGroup... groups) {
    LOG.info("Settings dialog for " + project + ": " + Arrays.toString(groups));
  }

  public boolean editConfigurable(Project project, Configurable configurable) {
    LOG.info("Settings page " + configurable + " for " + project);
    return false;
  }

  public void showSettingsDialog(Project project, String nameToSelect) {
    LOG.info("Settings dialog for " + project + " at " + nameToSelect);
  }

  public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
    LOG.info("Settings dialog for " + project + " at " + configurableClass.getName());
  }

  /** The name of the menu item that opens the settings. */
  public static String getSettingsMenuName() {
    return "Settings";
  }
}
