package org.jetbrains.plugins.ruby.i18n.findUsages;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;

/**
 * Finds usages of a translation key across all locale files of a module. The constructor works out
 * the element's full key once through its I18nProvider. processElementUsages first reports the
 * ordinary reference usages, then looks up the same key in every locale entry of the element's
 * module. Each matching record found this way is reported as one more usage.
 */
public final class RubyI18nFindUsagesHandler extends FindUsagesHandler {
  private final String myKey;

  public RubyI18nFindUsagesHandler(@NotNull final PsiElement element) {
    super(element);
    final I18nProvider provider = I18nProvider.forElement(element);
    myKey = provider.getFullKey(element);
  }

  @Override
  public boolean processElementUsages(@NotNull final PsiElement element,
                                      @NotNull final Processor<? super UsageInfo> processor,
                                      @NotNull final FindUsagesOptions options) {
    // If the base search was stopped by the processor, the search ends here and the locale scan
    // never runs.
    if (!super.processElementUsages(element, processor, options)) return false;

    // The module and locale entries are read under a read action, since PSI is accessed here and
    // the search may run outside one.
    return ReadAction.compute(() -> {
      final Module module = ModuleUtilCore.findModuleForPsiElement(element);
      for (LocaleEntry localeEntry : I18nProvider.getAllLocaleEntries(module)) {
        // Looks the record up by the full key from the constructor, not by the element's own text,
        // so entries for the same key in every locale match.
        final PsiElement record = localeEntry.getRecord(myKey);
        final PsiElement value = (record == null) ? null : record.getNavigationElement();
        // if record or record value is already considered, proceed to next record
        if (value == null || value == getPsiElement()) {
          continue;
        }

        // A false return from the processor stops the whole scan at once.
        if (!processor.process(localeEntry.createUsageInfo(value))) {
          return false;
        }
      }
      return true;
    });
  }
}
