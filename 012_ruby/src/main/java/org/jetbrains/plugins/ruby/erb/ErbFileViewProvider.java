package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.Language;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;

/**
 * The views of an ERB file: the ERB tags, the Ruby code inside them and the template data (HTML
 * by default) around them.
 */
public interface ErbFileViewProvider extends TemplateLanguageFileViewProvider {
  /**
   * The language of the text around the ERB tags.
   */
  @Override
  Language getTemplateDataLanguage();
}
