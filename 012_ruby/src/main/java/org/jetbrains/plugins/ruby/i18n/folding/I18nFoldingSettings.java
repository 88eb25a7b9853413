/*
 * Holds the application-wide choice of whether i18n folds start collapsed, saved in the editor
 * settings file. The component returns itself as its state. loadState copies the saved fields into
 * the live instance, so the object returned by getInstance stays current.
 */
package org.jetbrains.plugins.ruby.i18n.folding;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.SettingsCategory;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

@State(name = "RubyI18nFoldingSettings", storages = @Storage("editor.xml"), category = SettingsCategory.CODE)
public class I18nFoldingSettings implements PersistentStateComponent<I18nFoldingSettings> {

  /**
   * The serializer persists this public field under its own name; it defaults to collapsed.
   */
  public boolean COLLAPSE_I18N_MESSAGES = true;

  @Override
  public I18nFoldingSettings getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull I18nFoldingSettings state) {
    XmlSerializerUtil.copyBean(state, this);
  }

  public static I18nFoldingSettings getInstance() {
    return ApplicationManager.getApplication().getService(I18nFoldingSettings.class);
  }

  public boolean isCollapseI18nMessages() {
    return COLLAPSE_I18N_MESSAGES;
  }

  public void setCollapseI18nMessages(boolean collapseMessages) {
    COLLAPSE_I18N_MESSAGES = collapseMessages;
  }
}
