/*
 * Connects a string or symbol argument of a Ruby translate call to i18n dictionary keys in one
 * module. To resolve it, the code builds the full key by putting the call's scope option in front,
 * joined with dots. It then gathers the record for that key from each locale entry that has one.
 * Completion offers every dictionary key, with the scope prefix removed when it matches, and
 * labels each key with the locales that define it, the default locale first. Renaming replaces
 * only the last dotted segment of the key.
 */
package org.jetbrains.plugins.ruby.i18n.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateCallType;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.i18n.folding.RubyI18nFoldingLocaleSettings;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.StringOrSymbolReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

public class I18nTranslateReference extends StringOrSymbolReference {
  /**
   * Joins scope segments with key parts and marks where the last segment starts during a rename.
   */
  public static final @NotNull String KEY_SEPARATOR = ".";

  public static final @NotNull List<String> OPTIONS = List.of("cascade", "count", "deep_interpolation", "default",
      "exception_handler", "fallback", "fallback_in_progress", "format", "locale", "object",
      "raise", "resolve", "scope", "separator", "throw");

  /**
   * Acts only when the completed name was typed right after a ':'. It rebuilds the name as a
   * symbol through the element factory, and if the symbol's content starts with a single quote, it
   * puts that quoted text in place of the plain inserted name.
   */
  private static final InsertHandler<RubyLookupElement> INSERT_HANDLER = new InsertHandler<RubyLookupElement>() {
    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull RubyLookupElement item) {
      Document doc = context.getDocument();
      int offset = context.getStartOffset();
      // The offset > 0 check keeps charAt from reading index -1 when completion starts at the
      // start of the document.
      if (offset <= 0 || doc.getCharsSequence().charAt(offset - 1) != ':') return;

      String name = item.getLookupString();
      RSymbol sym = RubyElementFactoryCore.createSymbol(context.getFile(), name);
      String text = sym.getContent().getText();
      if (text.startsWith("'")) {
        doc.replaceString(offset, context.getTailOffset(), text);
      }
    }
  };

  private final com.intellij.openapi.module.@NotNull Module myModule;
  /**
   * The scope is computed once, atomically, on first use; it may be null, which means the call has
   * no scope.
   */
  private final @NotNull NullableLazyValue<String> myScopeProvider = NullableLazyValue.atomicLazyNullable(this::computeScope);

  I18nTranslateReference(@NotNull RPossibleCall possibleCall, @NotNull PsiElement element,
                         com.intellij.openapi.module.@NotNull Module module) {
    super(possibleCall, element);
    myModule = module;
  }

  @Override
  public @NotNull RPossibleCall getElement() {
    return (RPossibleCall)myElement;
  }

  @Override
  public @NotNull String getCanonicalText() {
    // When the string or symbol element has no text, "*INVALID*" is returned so the result is
    // never null.
    return StringUtil.notNullize(RubyPsiUtilCore.getElementText(getStringOrSymbol()), "*INVALID*");
  }

  @Override
  public @Nullable PsiElement handleElementRename(@NotNull String newElementName) {
    String elementText = getCanonicalText();
    // Keeps everything up to and including the last dot, so renaming "a.b.c" to "d" gives "a.b.d";
    // a key with no dot becomes just "d".
    final String keyPrefix = elementText.contains(KEY_SEPARATOR)
                             ? elementText.substring(0, elementText.lastIndexOf(KEY_SEPARATOR) + 1) : "";

    return rename(getStringOrSymbol(), keyPrefix + newElementName);
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    // A name match alone is not enough; the provider for the target must also accept it as a
    // translation target.
    return super.isReferenceTo(element) &&
           I18nProvider.forElement(element).canBeTranslationReferenceTarget(element);
  }

  @Override
  public void addCompletions(@NotNull CompletionParameters parameters,
                             @NotNull ProcessingContext context,
                             @NotNull CompletionResultSet result) {
    final I18nDictionary dictionary = getDictionary();
    // Null when the call has no scope, so keys are offered in full.
    final String scopePrefixPlusDot = isScoped() ? getScope() + KEY_SEPARATOR : null;
    final String defaultLocale = RubyI18nFoldingLocaleSettings.getInstance(getProject()).getLocale();
    dictionary.getAllKeys().forEach(key -> {
      final String lookupType = getLookupTypeFromLocales(defaultLocale, dictionary.getLocalesByKey(key));
      // With scope "users", the key "users.name" is offered as "name", while "admin.title" keeps
      // its full form.
      final String lookupString = scopePrefixPlusDot != null && key.startsWith(scopePrefixPlusDot) ? key.substring(scopePrefixPlusDot.length()) : key;
      // Strings that the completion utility rejects for this result set are skipped.
      if (RubyCompletionProviderUtil.lookupStringShouldBeProcessed(lookupString, result)) {
        result.addElement(createLookupElement(lookupString, lookupType));
      }
    });
  }

  @Override
  protected ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
    final I18nDictionary dictionary = getDictionary();
    final List<String> fullKeys = getFullKeys();
    final List<ResolveResult> results = new ArrayList<>();
    for (final String fullKey : fullKeys) {
      for (LocaleEntry localeEntry : dictionary.getLocaleEntriesByKey(fullKey)) {
        final PsiElement record = localeEntry.getRecord(fullKey);
        // Locale entries that list the key but give no record for it add nothing.
        if (record != null) {
          results.add(new I18nResolveResult(record, localeEntry));
        }

      }
    }
    return results.toArray(ResolveResult.EMPTY_ARRAY);
  }

  public @NotNull List<String> getFullKeys() {
    // Full I18n key e.g. layers.university.faculties
    final String myKey = StringUtil.trimStart(getCanonicalText(), KEY_SEPARATOR);
    return Collections.singletonList(isScoped() ? getScope() + KEY_SEPARATOR + myKey : myKey);
  }

  public @NotNull I18nDictionary getDictionary() {
    return I18nProvider.getDictionary(myModule);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    I18nTranslateReference that = (I18nTranslateReference)o;

    // Two references to the same element in different modules are unequal; hashCode mixes in the
    // module the same way.
    if (!myModule.equals(that.myModule)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + myModule.hashCode();
    return result;
  }

  public @Nullable String getScope() {
    return myScopeProvider.getValue();
  }

  public boolean isScoped() {
    final String prefix = getScope();
    // An empty scope counts as no scope.
    return prefix != null && !prefix.isEmpty();
  }

  private @Nullable String computeScope() {
    // Scope segments ["users", "form"] become "users.form"; an empty join becomes null through
    // nullize.
    return StringUtil.nullize(String.join(KEY_SEPARATOR, I18nTranslateCallType.getScopeOption(getElement())));
  }

  protected static @NotNull LookupElement createLookupElement(@NotNull String key, @NotNull String lookupType) {
    return new RubyLookupElement(key, null, lookupType, false, PlatformIcons.PROPERTY_ICON, RailsIcons.I18N_PROPERTY_ICON, INSERT_HANDLER);
  }

  protected static @NotNull String getLookupTypeFromLocales(@NotNull String defaultLocale, @NotNull Collection<String> locales) {
    // Ordering by the boolean from equals and then reversing it puts the default locale first; the
    // rest follow in natural string order.
    List<String> sortedLocales = ContainerUtil.sorted(locales,
        Comparator.<String, Boolean>comparing(defaultLocale::equals).reversed()
            .thenComparing(Comparator.naturalOrder())
    );
    // With default "en" and locales {fr, en, de}, the sorted list is en, de, fr, giving "en and 2
    // others"; with {de, en} it gives "en and de"; one locale gives its name alone, and none gives
    // "".
    if (sortedLocales.size() <= 2) {
      return String.join(" and ", sortedLocales);
    } else {
      return sortedLocales.get(0) + " and " + (sortedLocales.size() - 1) + " others";
    }
  }
}
