/*
 * For a Ruby class recognised as a Rails mailbox, returns one search text: the supplied name with
 * a trailing "Mailbox" removed, then underscored. For example, "ForwardsMailbox" becomes
 * "Forwards" before conversion; other elements get an empty set.
 */
package org.jetbrains.plugins.ruby.rails.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.model.RailsMailbox;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.search.RubyParamDefSearchTextProvider;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RailsMailboxParamDefSearchTextProvider implements RubyParamDefSearchTextProvider {
  @NotNull
  @Override
  public Set<String> getSearchTexts(@NotNull PsiElement element, @NotNull String name) {
    if (!(element instanceof RClass)) return Collections.emptySet();

    if (!RailsMailbox.isMailbox((RClass)element)) return Collections.emptySet();

    // The element may lie outside every module, in which case this is null and is passed on as is.
    Module module = ModuleUtilCore.findModuleForPsiElement(element);

    // The text comes from the name argument, not from the class itself, so callers decide which
    // name is converted.
    return Set.of(
      NamingConventions.toUnderscoreCase(StringUtil.trimEnd(name, "Mailbox"), module)
    );
  }
}
