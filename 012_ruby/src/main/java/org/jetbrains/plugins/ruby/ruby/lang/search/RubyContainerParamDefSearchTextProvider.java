/*
 * Supplies extra search text for Ruby classes and modules: a camel-case name yields its
 * underscore-case form, and anything else yields none.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RubyContainerParamDefSearchTextProvider implements RubyParamDefSearchTextProvider {
  @Override
  @NotNull
  public Set<String> getSearchTexts(@NotNull PsiElement element, @NotNull String name) {
    if (!(element instanceof RClass || element instanceof RModule)) return Collections.emptySet();
    // Names that are not camel case have no underscore variant to add.
    if (!NamingConventions.isInCamelCase(name)) return Collections.emptySet();

    // The element's module, which may be null, is passed to the conversion.
    return Collections.singleton(NamingConventions.toUnderscoreCase(name, ModuleUtilCore.findModuleForPsiElement(element)));
  }
}
