/*
 * Adds a module settings tab for editing the module's i18n folders. createComponent copies the
 * folders stored in RubyModuleSettings into a fresh list and gives that list to an
 * I18nFoldersChooserPanel. isModified, apply and reset all pass through to that panel, so
 * createComponent must run before any of them. apply stores the same list object the panel was
 * given, so the settings receive whatever the panel's apply leaves in it.
 */
package org.jetbrains.plugins.ruby.i18n.config;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleSettings;

public class I18nConfigurable implements Configurable {
  private final Module myModule;
  private I18nFoldersChooserPanel myI18nFoldersChooserPanel;
  private List<String> myI18nFolders;

  public I18nConfigurable(final Module module) {
    myModule = module;
  }

  @Override
  public String getDisplayName() {
    return RBundle.message("module.settings.dialog.i18n.folders.tab.title");
  }

  @Override
  public String getHelpTopic() {
    return null;
  }

  @Override
  public JComponent createComponent() {
    // Copies the stored folders so that edits in the panel do not reach the settings until apply.
    myI18nFolders = new ArrayList<String>(RubyModuleSettings.getInstance(myModule).getI18nFolders());
    myI18nFoldersChooserPanel = new I18nFoldersChooserPanel(myI18nFolders, myModule.getProject());
    return myI18nFoldersChooserPanel.getContentPane();
  }

  @Override
  public boolean isModified() {
    return myI18nFoldersChooserPanel.isModified();
  }

  @Override
  public void apply() throws ConfigurationException {
    myI18nFoldersChooserPanel.apply();
    // The panel's apply runs first, so the list already holds its result when it is written back.
    RubyModuleSettings.getInstance(myModule).setI18nFolders(myI18nFolders);
  }

  @Override
  public void reset() {
    myI18nFoldersChooserPanel.reset();
  }
}
