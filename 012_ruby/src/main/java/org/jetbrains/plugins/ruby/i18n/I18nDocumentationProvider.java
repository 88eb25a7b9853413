/*
 * Supplies quick documentation for translation keys as HTML: the keys in bold, then for each
 * locale name the sorted non-empty translations of those keys. Keys come first from the translate
 * references of the call that contains the original element, and otherwise from the provider's own
 * full key for the target element. For completion items, the lookup string is taken as a key and
 * mapped to its record in the first locale entry that holds it.
 */
package org.jetbrains.plugins.ruby.i18n;

import com.intellij.lang.documentation.AbstractDocumentationProvider;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;
import org.jetbrains.plugins.ruby.i18n.references.I18nTranslateReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationMarkupUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class I18nDocumentationProvider extends AbstractDocumentationProvider {

    @Override
    public @Nls String generateDoc(PsiElement targetElement, @Nullable PsiElement originalElement) {
        final I18nProvider provider = I18nProvider.forElement(targetElement);
        // Returning null means this provider contributes no documentation for elements that are
        // not translations.
        if (!provider.isTranslationElement(targetElement)) return null;

        return getDocumentation(provider, targetElement, originalElement);
    }

    @Override
    public PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) {
        final com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(element);
        // Only Ruby lookup items inside a module are resolved; anything else gets no documentation
        // element.
        if (object instanceof RubyLookupElement && module != null) {
            final String key = ((RubyLookupElement)object).getLookupString();
            final I18nDictionary dictionary = I18nProvider.getDictionary(module);
            final Collection<LocaleEntry> locales = dictionary.getLocaleEntriesByKey(key);
            if (!locales.isEmpty()) {
                // Only the first locale entry's record is used; the iteration order of the
                // returned collection decides which one.
                return locales.iterator().next().getRecord(key);
            }
        }
        return null;
    }

    @Nullable
    private static String getDocumentation(@NotNull I18nProvider provider, @NotNull PsiElement element, @Nullable PsiElement originalElement) {
        final I18nDictionary dictionary = I18nDictionary.forElement(element);
        if (dictionary == null) return null;

        final Set<String> keys = getFullKeys(provider, element, originalElement);
        if (keys.isEmpty()) return null;

        final StringBuilder sb = new StringBuilder();
        sb.append(RBundle.message("rails.i18n.property.key")).append(" ");
        // Keys arrive sorted from the TreeSet and are joined with ", ", with no separator after
        // the last one.
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
            RubyDocumentationMarkupUtil.appendBoldCode(sb, iterator.next());
            if (iterator.hasNext()) sb.append(", ");
        }

        sb.append("<hr>");
        sb.append("<h2>");
        sb.append(RBundle.message("doc.rails.i18n.available.translations")).append(":");
        sb.append("</h2>");

        // An entry that holds several of the keys appears once per key here, before grouping.
        List<LocaleEntry> localeEntries = keys.stream()
                .flatMap(key -> dictionary.getLocaleEntriesByKey(key).stream())
                .collect(Collectors.toList());

        // Entries that share a presentable name are grouped under one heading.
        MultiMap<String, LocaleEntry> localeEntriesByName = ContainerUtil.groupBy(localeEntries,
                LocaleEntry::getPresentableName);

        for (Map.Entry<String, Collection<LocaleEntry>> entry : localeEntriesByName.entrySet()) {
            // Pairs every key with every entry in the group, skipping missing records and empty
            // translations; for example keys {a.title, b.title} with an "en" entry that has only
            // a.title yield one line.
            final List<String> translations = keys.stream()
                    .flatMap(key -> entry.getValue().stream().map(localeEntry -> localeEntry.getRecord(key)))
                    .filter(Objects::nonNull)
                    .map(provider::getTranslation)
                    .filter(StringUtil::isNotEmpty)
                    .sorted()
                    .toList();
            // Groups without any translation get no heading at all.
            if (translations.isEmpty()) continue;

            RubyDocumentationMarkupUtil.appendBold(sb, entry.getKey());
            sb.append("<br>");
            translations.forEach(translation -> {
                sb.append(translation).append("<br>");
            });
        }
        return sb.toString();
    }

    @NotNull
    private static Set<String> getFullKeys(@NotNull I18nProvider provider, @NotNull PsiElement element, @Nullable PsiElement originalElement) {
        // A TreeSet keeps the keys unique and alphabetical, so the output order is stable.
        Set<String> keys = new TreeSet<>();

        final RCall call = RubyPsiUtil.getCoveringRCall(originalElement);
        if (call != null) {
            for (PsiReference reference : call.getReferences()) {
                // Only references whose string or symbol argument contains the original element
                // are used; the non-strict check also accepts the element itself.
                if (reference instanceof I18nTranslateReference && PsiTreeUtil.isAncestor(((I18nTranslateReference)reference).getStringOrSymbol(), originalElement, false)) {
                    keys.addAll(((I18nTranslateReference)reference).getFullKeys());
                }
            }
        }

        // The target's own full key is the fallback, used only when no matching reference supplied
        // any key; a null key adds nothing.
        if (keys.isEmpty()) {
            Optional.ofNullable(provider.getFullKey(element)).ifPresent(keys::add);
        }

        return keys;
    }

}
