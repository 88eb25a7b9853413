/*
 * Supplies an extra search word for a Ruby parameter definition when the element is a Rails model
 * class: the given name in underscore case, pluralized by the module's inflector. An empty set is
 * returned if there is no module, no available inflector, or the element is not a model class.
 */
package org.jetbrains.plugins.ruby.rails.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.search.RubyParamDefSearchTextProvider;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RailsModelParamDefSearchTextProvider implements RubyParamDefSearchTextProvider {
  @Override
  public @NotNull Set<String> getSearchTexts(final @NotNull PsiElement element, final @NotNull String name) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) {
      return Collections.emptySet();
    }

    final InflectorService inflector = InflectorService.getInstance(module);
    if (inflector == null || !inflector.isInflectorAvailable()) {
      return Collections.emptySet();
    }

    // Only classes that RailsModel recognizes get a word. The name is underscored per the module's
    // conventions before pluralizing, and createMaybeSingletonSet leaves the set empty if
    // pluralize yields null.
    if (element instanceof RClass && RailsModel.fromClass((RClass)element) != null) {
      return ContainerUtil.createMaybeSingletonSet(inflector.pluralize(NamingConventions.toUnderscoreCase(name, module)));
    }

    return Collections.emptySet();
  }
}
