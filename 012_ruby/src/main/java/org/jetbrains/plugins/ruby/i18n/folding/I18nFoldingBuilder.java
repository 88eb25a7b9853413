/*
 * Folds Ruby i18n translate calls in the editor so that they show the translated text for one
 * chosen locale. buildFoldRegions walks the PSI tree with a recursive visitor. For each translate
 * call it resolves the call's references and picks the result for the locale. It stores a
 * shortened translation on the call as user data, and getPlaceholderText reads that value back
 * later. When no translation exists for the locale, the call's default option is shown instead.
 * Each fold lists the locale settings and the relevant translation files as dependencies, so
 * editing any of them rebuilds the folds.
 */
package org.jetbrains.plugins.ruby.i18n.folding;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DumbModeAccessType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateCallType;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;
import org.jetbrains.plugins.ruby.i18n.references.I18nResolveResult;
import org.jetbrains.plugins.ruby.i18n.references.I18nTranslateReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public final class I18nFoldingBuilder extends FoldingBuilderEx implements DumbAware {

  /**
   * Carries the text computed during the build pass to getPlaceholderText, since a descriptor
   * built with a null placeholder keeps no text of its own.
   */
  private static final Key<String> KEY = Key.create("RAILS_I18N_VALUE");

  @Override
  public FoldingDescriptor @NotNull [] buildFoldRegions(@NotNull PsiElement root, @NotNull Document document, boolean quick) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(root);
    // Index-backed lookups run even in dumb mode, limited to data that stays reliable while
    // indexing.
    final I18nDictionary dictionary = DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> I18nDictionary.forModule(module));

    if (!I18nProvider.isI18nSupportEnabled(module) || dictionary == null) {
      return FoldingDescriptor.EMPTY_ARRAY;
    }

    final RubyI18nFoldingLocaleSettings settings = RubyI18nFoldingLocaleSettings.getInstance(root.getProject());
    // The stored locale is used if the module knows it; otherwise the first known locale is used
    // (see getLocale).
    final String locale = DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> getLocale(module, settings));
    final List<FoldingDescriptor> descriptors = new ArrayList<>();

    final RubyRecursiveElementVisitor visitor = new RubyRecursiveElementVisitor(){
      @Override
      public void visitRCall(@NotNull RCall call) {
        // Non-translate calls are recursed into so that nested translate calls are found; a
        // translate call's own subtree is not visited.
        if (!(call.getCallType() instanceof I18nTranslateCallType)) {
          super.visitRCall(call);
          return;
        }

        for (PsiReference reference : call.getReferences()) {
          // Relies on every reference of a translate call being a translate reference.
          I18nTranslateReference translateReference = (I18nTranslateReference)reference;
          final ResolveResult resolveResult = findResolveResult(translateReference, locale);

          final PsiElement element = ObjectUtils.doIfNotNull(resolveResult, r -> r.getElement());

          if (element != null) {
            final String translation = I18nProvider.forElement(element).getTranslation(element);

            // Blank translations are skipped and the next reference is tried; the first non-blank
            // one wins and ends the handling of this call.
            if (!StringUtil.isEmptyOrSpaces(translation)) {
              call.putUserData(KEY, StringUtil.shortenTextWithEllipsis(translation, 50, 0, true));
              // The fold depends on the settings and the file holding the translation, so changing
              // either one refreshes it.
              descriptors.add(createFoldingDescriptor(call, settings, element.getContainingFile()));
              return;
            }
          }
        }

        // No translation found for the locale: fall back to the call's default option
        final String defaultTranslationOption = I18nTranslateCallType.getDefaultTranslationOption(call);

        // With no translation and no default option, the call is left unfolded.
        if (StringUtil.isEmptyOrSpaces(defaultTranslationOption)) {
          return;
        }

        call.putUserData(KEY, StringUtil.shortenTextWithEllipsis(defaultTranslationOption, 50, 0, true));

        // This fold depends on every locale file for the locale, so a translation added later
        // replaces the default text.
        final Set<Object> dependencies = ContainerUtil.newHashSet(settings);
        dictionary.getLocaleEntriesByLocale(locale).stream()
          .map(LocaleEntry::getVirtualFile)
          .forEach(dependencies::add);

        descriptors.add(createFoldingDescriptor(call, dependencies.toArray()));
      }
    };

    // The visitor fills descriptors as a side effect; only the array is returned.
    DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> root.accept(visitor));
    return descriptors.toArray(FoldingDescriptor.EMPTY_ARRAY);
  }

  @Override
  public @NotNull String getPlaceholderText(@NotNull ASTNode node) {
    // Wraps the stored text in quotes; a stored Hello is shown as "Hello".
    return "\"" + node.getPsi().getUserData(KEY) + "\"";
  }

  @Override
  public boolean isCollapsedByDefault(@NotNull ASTNode node) {
    // A single application-wide setting decides this for all i18n folds.
    return I18nFoldingSettings.getInstance().isCollapseI18nMessages();
  }

  private static @NotNull FoldingDescriptor createFoldingDescriptor(@NotNull RCall call, Object @NotNull ... dependencies) {
    FoldingDescriptor foldingDescriptor = new FoldingDescriptor(call.getNode(), call.getTextRange(), null, ContainerUtil.newHashSet(dependencies));
    // Lets the editor drop this region even while it is collapsed, once a later pass stops
    // reporting it.
    foldingDescriptor.setCanBeRemovedWhenCollapsed(true);
    return foldingDescriptor;
  }

  private static @NotNull String getLocale(@NotNull Module module, @NotNull RubyI18nFoldingLocaleSettings settings) {
    final Collection<LocaleEntry> localeEntries = I18nProvider.getAllLocaleEntries(module);
    final List<String> locales = ContainerUtil.mapNotNull(localeEntries, LocaleEntry::getLocale);

    String localeFromState = settings.getLocale();

    // Example: the stored locale is de and the known locales are [en, fr], so en is used. If no
    // locales are known, the stored value is kept unchanged.
    if (!locales.contains(localeFromState) && !locales.isEmpty()) {
      localeFromState = locales.get(0);
    }

    return localeFromState;
  }

  private static @Nullable ResolveResult findResolveResult(@NotNull I18nTranslateReference reference, @NotNull String locale) {
    // Returns the first resolve result whose locale entry matches the locale exactly, or null if
    // there is none.
    return ContainerUtil.find(reference.multiResolve(false), r -> ((I18nResolveResult) r).getLocaleEntry().getLocale().equals(locale));
  }
}
