/*
 * For a Ruby class recognised as a Rails controller, returns the underscored forms of its short
 * and qualified names as search texts. Every other element, including classes that are not
 * controllers, gets an empty set.
 */
package org.jetbrains.plugins.ruby.rails.search;

import com.google.common.collect.ImmutableSet;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.search.RubyParamDefSearchTextProvider;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RailsControllerParamDefSearchTextProvider implements RubyParamDefSearchTextProvider {
  @NotNull
  @Override
  public Set<String> getSearchTexts(@NotNull PsiElement element, @NotNull String name) {
    if (!(element instanceof RClass)) return Collections.emptySet();

    RailsController controller = RailsController.fromClass((RClass)element);
    if (controller == null) return Collections.emptySet();

    // Both names are converted with the controller's module as context; when the short and
    // qualified forms are the same, the set holds a single string.
    return ImmutableSet.of(
      NamingConventions.toUnderscoreCase(controller.getName(), controller.getModule()),
      NamingConventions.toUnderscoreCase(controller.getQualifiedName(), controller.getModule())
    );
  }
}
