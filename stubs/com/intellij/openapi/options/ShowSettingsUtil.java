// Stand-in for the host platform: opens settings dialogs. There is no screen here: the request (and the page asked
// for, when it names one) is logged and nothing is edited.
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
    // Always false, as if the dialog were cancelled; the host returns true when it is closed with
    // OK.
    return false;
  }

  /** Opens the settings at the page of that name: here the page is looked up among the project's registered pages and named in the log. */
  public void showSettingsDialog(Project project, String nameToSelect) {
    Configurable page = project == null ? null : findProjectConfigurable(project, nameToSelect);
    if (page == null) LOG.warn("Settings dialog for " + project + ": no page named " + nameToSelect);
    else LOG.info("Settings dialog for " + project + " at " + nameToSelect + " (" + page.getClass().getName() + ")");
  }

  /** The project's registered settings page (made by its provider where it has one) whose display name is the name given. */
  private static Configurable findProjectConfigurable(Project project, String displayName) {
    for (com.intellij.ide.plugins.ExtensionDescriptor descriptor : com.intellij.ide.plugins.PluginDescriptors.extensions("com.intellij.projectConfigurable")) {
      try {
        Object made = ((com.intellij.serviceContainer.ComponentManagerImpl)project)
          .instantiate(com.intellij.serviceContainer.ComponentManagerImpl.loadClass(descriptor.getImplementationClassName()));
        Configurable page = made instanceof ConfigurableProvider provider ? (provider.canCreateConfigurable() ? provider.createConfigurable() : null)
                                                                            : (Configurable)made;
        if (page != null && displayName.equals(page.getDisplayName())) return page;
      }
      catch (RuntimeException e) {
        LOG.warn("Settings page " + descriptor.getImplementationClassName() + " cannot be made", e);
      }
    }
    return null;
  }

  public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
    LOG.info("Settings dialog for " + project + " at " + configurableClass.getName());
  }

  /** The name of the menu item that opens the settings. */
  public static String getSettingsMenuName() {
    return "Settings";
  }
}
