/*
 * Adds a titled section to the code folding settings page with one checkbox. The checkbox reads
 * and writes the application-wide setting that controls whether i18n messages start collapsed.
 */
package org.jetbrains.plugins.ruby.i18n.folding;

import com.intellij.application.options.editor.CodeFoldingOptionsProvider;
import com.intellij.openapi.options.BeanConfigurable;

import org.jetbrains.plugins.ruby.RBundle;

public final class I18nFoldingOptionsProvider extends BeanConfigurable<I18nFoldingSettings> implements CodeFoldingOptionsProvider {

  public I18nFoldingOptionsProvider() {
    super(I18nFoldingSettings.getInstance(), RBundle.message("border.title.ruby.i18n"));
    final I18nFoldingSettings settings = getInstance();
    checkBox(RBundle.message("i18n.folding.options.checkbox.title"), settings::isCollapseI18nMessages, settings::setCollapseI18nMessages);
  }
}
