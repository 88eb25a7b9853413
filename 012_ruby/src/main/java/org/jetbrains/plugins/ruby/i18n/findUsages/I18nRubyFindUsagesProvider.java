package org.jetbrains.plugins.ruby.i18n.findUsages;

import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.locales.I18nRubyAdapter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;

/**
 * Describes Ruby translation entries in find-usages views. Each method first checks
 * I18nRubyAdapter.isTranslationElement. Translation elements are labelled with the localized
 * property key title and their full key in quotes. Any other element gets an empty type or name,
 * or a fallback built from its element type.
 */
public final class I18nRubyFindUsagesProvider implements FindUsagesProvider {
  @Override
  public boolean canFindUsagesFor(@NotNull final PsiElement psiElement) {
    return I18nRubyAdapter.isTranslationElement(psiElement);
  }

  @Override
  public String getHelpId(@NotNull final PsiElement psiElement) {
    return "reference.dialogs.findUsages.other";
  }

  @Override
  @NotNull
  public String getType(@NotNull final PsiElement element) {
    if (I18nRubyAdapter.isTranslationElement(element)) return RBundle.message("rails.i18n.property.key");
    else return "";
  }

  @Override
  @NotNull
  public String getDescriptiveName(@NotNull final PsiElement element) {
    if (I18nRubyAdapter.isTranslationElement(element)) {
      // The cast to RAssoc relies on the check above it, which only passes translation elements.
      return "'" + I18nRubyAdapter.getFullKey((RAssoc)element) + "'";
    }
    else {
      return "";
    }
  }

  @Override
  @NotNull
  public String getNodeText(@NotNull final PsiElement element, final boolean useFullName) {
    // useFullName is ignored, so the node text is always the full description.
    return getFullDescription(element);
  }

  @NotNull
  @NlsSafe
  public static String getFullDescription(final PsiElement elem) {
    if (I18nRubyAdapter.isTranslationElement(elem)) {
      return RBundle.message("rails.i18n.property.key") + " '" + I18nRubyAdapter.getFullKey((RAssoc)elem) + "'";
    }
    else {
      // Fallback for non-translation elements: the element type's text, followed by the quoted
      // name when the element is named. For example, a named element "foo" gives "<type> 'foo'",
      // and an unnamed one gives the type text alone.
      return elem.getNode().getElementType().toString() +
             ((elem instanceof PsiNamedElement) ? " '" + ((PsiNamedElement)elem).getName() + "'" : "");
    }
  }
}
