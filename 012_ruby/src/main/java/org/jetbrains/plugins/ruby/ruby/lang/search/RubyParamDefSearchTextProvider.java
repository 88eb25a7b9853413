/*
 * Extension point for extra words under which references to an element may be written.
 * getAllSearchTexts joins the element's own name with every provider's non-empty texts into one
 * set.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RubyParamDefSearchTextProvider {

  ExtensionPointName<RubyParamDefSearchTextProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyParamDefSearchTextProvider");

  @NotNull
  Set<String> getSearchTexts(@NotNull PsiElement element, @NotNull String elementName);

  /**
   * Return all search texts: the element's own name for an RPsiElement, plus the non-empty texts of all providers.
   */
  @NotNull
  static Set<String> getAllSearchTexts(@NotNull PsiElement element) {
    // An element that is not named has a null name here and so gets no search texts.
    String elementName = element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : null;

    // With an empty name, providers are not consulted at all.
    if (StringUtil.isEmpty(elementName)) return Collections.emptySet();

    Set<String> result = new HashSet<>();

    // A named element that is not an RPsiElement, such as a plain file, gets only the providers'
    // texts.
    if (element instanceof RPsiElement) {
      result.add(elementName);
    }

    for (RubyParamDefSearchTextProvider provider : EP_NAME.getExtensions()) {
      // Empty strings are dropped, and the set merges words that several providers return.
      provider.getSearchTexts(element, elementName).stream().filter(StringUtil::isNotEmpty).forEach(result::add);
    }

    return result;
  }
}
