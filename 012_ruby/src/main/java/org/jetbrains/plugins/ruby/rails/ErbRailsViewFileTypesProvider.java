/*
 * Reports ERB as the only template language for Rails views, returned as an immutable
 * single-element set.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.lang.Language;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.ErbLanguage;

public final class ErbRailsViewFileTypesProvider implements RailsViewFileTypesProvider {
  @NotNull
  @Override
  public Set<Language> getViewLanguages() {
    return Collections.<Language>singleton(ErbLanguage.INSTANCE);
  }
}
