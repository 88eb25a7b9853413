/*
 * Adds Rails lazy lookup to a translate-key reference, so that keys starting with "." are resolved
 * against scopes taken from where the call sits. The scopes come from the providers in
 * LAZY_SCOPE_PROVIDERS and are computed once per reference. getFullScopes prefixes each scope with
 * the call's scope when getScope returns one. getFullKeys turns a lazy key into one full key per
 * scope. addCompletions offers dictionary keys found under those scopes in their shortened,
 * dot-prefixed form.
 */
package org.jetbrains.plugins.ruby.i18n.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.i18n.folding.RubyI18nFoldingLocaleSettings;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/**
 * Scoped translate call reference with Rails supported shortcuts
 */
public final class RailsI18nTranslateCallReference extends I18nTranslateReference {

  /**
   * Providers are queried in this order and their scopes are concatenated, so scope lists and full
   * keys follow it.
   */
  @NotNull
  static final List<RailsI18nLazyScopeProvider> LAZY_SCOPE_PROVIDERS = List.of(
    new RailsI18nControllerLazyScopeProvider(),
    new RailsI18nMailerLazyScopeProvider(),
    new RailsI18nViewLazyScopeProvider()
  );

  /**
   * An atomic lazy value runs the provider lookup at most once per reference, even when completion
   * and resolution ask for it from different threads.
   */
  @NotNull
  private final NotNullLazyValue<List<String>> myLazyScopesProvider =
    NotNullLazyValue.atomicLazy(this::computeLazyScopes);

  RailsI18nTranslateCallReference(@NotNull RPossibleCall possibleCall,
                                  @NotNull PsiElement element,
                                  @NotNull Module module) {
    super(possibleCall, element, module);
  }

  @Override
  public void addCompletions(@NotNull CompletionParameters parameters,
                             @NotNull ProcessingContext context,
                             @NotNull CompletionResultSet result) {
    super.addCompletions(parameters, context, result);

    // Without a lazy scope there is nothing to add beyond the base completions.
    if (getLazyScopes().isEmpty()) {
      return;
    }
    final I18nDictionary dictionary = getDictionary();
    final List<String> fullScopes = getFullScopes();

    final Collection<String> keys = dictionary.getAllKeys();

    final String defaultLocale = RubyI18nFoldingLocaleSettings.getInstance(getProject()).getLocale();

    // Example: with full scope "users.index", the key "users.index.title" gives lazy key ".title"
    // mapped to {"users.index.title"}. If the same lazy key comes from several scopes, union
    // merges all of their full keys.
    final Map<String, Set<String>> lazyKeyToFullKeys = new HashMap<>();
    for (String fullScope : fullScopes) {
      keys.stream()
        .filter(key -> key.startsWith(fullScope))
        .forEach(key -> lazyKeyToFullKeys.merge(
          key.substring(fullScope.length()),
          Collections.singleton(key),
          ContainerUtil::union
        ));
    }

    // The locales of every full key behind one lazy key are pooled before the lookup type is
    // chosen against the project's folding locale.
    lazyKeyToFullKeys.forEach((lazyKey, fullKeys) -> {
      final Set<String> locales = new HashSet<>();
      ContainerUtil.map(fullKeys, dictionary::getLocalesByKey)
        .forEach(locales::addAll);
      final String type = getLookupTypeFromLocales(defaultLocale, locales);

      if (RubyCompletionProviderUtil.lookupStringShouldBeProcessed(lazyKey, result)) {
        result.addElement(createLookupElement(lazyKey, type));
      }
    });
  }

  @Override
  @NotNull
  public List<String> getFullKeys() {
    // Keys without a leading dot, and dotted keys in files that no provider recognises, keep the
    // base behaviour.
    if (!isLazilyScoped()) {
      return super.getFullKeys();
    }
    // Example: text ".title" with full scopes ["users.index"] gives ["users.index.title"]. The
    // key's own leading dot supplies the separator.
    return ContainerUtil.map(getFullScopes(), scope -> scope + getCanonicalText());
  }

  public boolean isLazilyScoped() {
    // Both conditions are required, so a dotted key outside any lazy scope is treated as a plain
    // key.
    return getCanonicalText().startsWith(".") && !getLazyScopes().isEmpty();
  }

  @NotNull
  private List<String> computeLazyScopes() {
    final RPossibleCall element = getElement();
    // Only providers that report themselves available for this call contribute, and each may
    // supply several scopes.
    return LAZY_SCOPE_PROVIDERS.stream()
      .filter(provider -> provider.isAvailable(element))
      .flatMap(provider -> provider.getValues(element).stream())
      .collect(Collectors.toList());
  }

  @NotNull
  private List<String> getFullScopes() {
    final String scope = getScope();
    // Example: scope "admin" and lazy scope "users.index" give "admin.users.index".
    if (scope == null) {
      return getLazyScopes();
    }
    return ContainerUtil.map(getLazyScopes(), lazyScope -> scope + "." + lazyScope);
  }

  @NotNull
  private List<String> getLazyScopes() {
    return myLazyScopesProvider.getValue();
  }
}
