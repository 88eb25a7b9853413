/*
 * Stores, per project in the workspace file, the locale whose translations the i18n folds display.
 * The class is also a modification tracker: setLocale and loadState both raise its count. The
 * folding builder adds this object as a dependency of every fold, so changing the locale
 * invalidates existing folds.
 */
package org.jetbrains.plugins.ruby.i18n.folding;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.SettingsCategory;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Attribute;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

@State(name = "RubyI18nFoldingLocaleSettings", storages = @Storage("$WORKSPACE_FILE$"), category = SettingsCategory.CODE)
@Service(Service.Level.PROJECT)
public final class RubyI18nFoldingLocaleSettings extends SimpleModificationTracker implements PersistentStateComponent<RubyI18nFoldingLocaleSettings> {
  /**
   * Uses the language code of the JVM default locale, such as en, read once when the class loads.
   */
  private static final String DEFAULT_LOCALE = Locale.getDefault().getLanguage();
  @Attribute("locale")
  private volatile String myLocale = DEFAULT_LOCALE;

  @Override
  public @NotNull RubyI18nFoldingLocaleSettings getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull final RubyI18nFoldingLocaleSettings state) {
    XmlSerializerUtil.copyBean(state, this);
    incModificationCount();
  }

  public @NotNull String getLocale() {
    return myLocale;
  }

  /**
   * Accepts any string; a locale unknown to the module is replaced by the first known one when
   * folds are built.
   */
  public void setLocale(@NotNull String locale) {
    myLocale = locale;
    incModificationCount();
  }

  public static RubyI18nFoldingLocaleSettings getInstance(@NotNull Project project) {
    return project.getService(RubyI18nFoldingLocaleSettings.class);
  }
}
