/*
 * Plugs translation entries into the platform's safe-delete refactoring. The platform asks
 * handlesElement first; for accepted elements it searches usages of the entry itself, collects the
 * same key from the other locale files so a translation goes everywhere at once, and calls
 * prepareForDeletion before deleting. Conflict checks and usage preprocessing do nothing, and the
 * search options are the shared safe-delete settings.
 */
package org.jetbrains.plugins.ruby.i18n.refactoring.safeDelete;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringSettings;
import com.intellij.refactoring.safeDelete.NonCodeUsageSearchInfo;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessor;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessorDelegateBase;
import com.intellij.usageView.UsageInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;

public final class RubyI18nSafeDeleteProcessor extends SafeDeleteProcessorDelegateBase {

  @Override
  public @NotNull Collection<? extends PsiElement> getElementsToSearch(@NotNull PsiElement element, @Nullable Module module,
                                                          @NotNull Collection<? extends PsiElement> allElementsToDelete) {
    // Only the entry itself is searched; copies in other locales are added separately by
    // getAdditionalElementsToDelete.
    return Collections.singleton(element);
  }
  
  @Override
  public boolean handlesElement(PsiElement element) {
    // Which elements count as translations is left to the provider chosen for the element.
    return I18nProvider.forElement(element).isTranslationElement(element);
  }

  @Override
  public @NotNull NonCodeUsageSearchInfo findUsages(@NotNull PsiElement element, final PsiElement @NotNull [] allElementsToDelete,
                                                    @NotNull List<? super UsageInfo> result) {
    SafeDeleteProcessor.findGenericElementUsages(element, result, allElementsToDelete);
    // Usages lying inside any element being deleted are not reported as blocking.
    return new NonCodeUsageSearchInfo(SafeDeleteProcessor.getDefaultInsideDeletedCondition(allElementsToDelete), element);
  }

  @Override
  public @NotNull Collection<PsiElement> getAdditionalElementsToDelete(final @NotNull PsiElement element, 
                                                                       final @NotNull Collection<? extends PsiElement> allElementsToDelete,
                                                                       final boolean askUser) {
    // Without a module there is no dictionary to consult, so nothing extra is deleted.
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) return Collections.emptyList();
    
    I18nDictionary dictionary = I18nProvider.getDictionary(module);
    // The full key, e.g. "greeting.hello", is looked up in each locale entry the dictionary lists
    // for it; entries lacking the record are skipped, navigation elements are used and those
    // already being deleted are dropped, so nothing is added twice. askUser is not consulted.
    String key = I18nProvider.forElement(element).getFullKey(element);
    return dictionary.getLocaleEntriesByKey(key).stream()
      .map(entry -> entry.getRecord(key))
      .filter(Objects::nonNull)
      .map(PsiElement::getNavigationElement)
      .filter(e -> !allElementsToDelete.contains(e))
      .collect(Collectors.toList());
  }

  @Override
  public @Nullable Collection<String> findConflicts(@NotNull PsiElement element, final PsiElement @NotNull [] allElementsToDelete) {
    // Null reports no conflicts.
    return null;
  }

  @Override
  public UsageInfo @NotNull [] preprocessUsages(@NotNull Project project, UsageInfo @NotNull [] usages) {
    return usages;
  }

  @Override
  public void prepareForDeletion(final @NotNull PsiElement element) {
    // Edits needed before removal are left to the provider's safe-delete support.
    I18nProvider.forElement(element).createSafeDeleteSupport().prepareForDeletion(element);
  }

  @Override
  public boolean isToSearchInComments(PsiElement element) {
    // These flags are global refactoring settings and the element is ignored, so changing them
    // here also changes other safe-delete runs.
    return RefactoringSettings.getInstance().SAFE_DELETE_SEARCH_IN_COMMENTS;
  }

  @Override
  public void setToSearchInComments(PsiElement element, boolean enabled) {
    RefactoringSettings.getInstance().SAFE_DELETE_SEARCH_IN_COMMENTS = enabled;
  }

  @Override
  public boolean isToSearchForTextOccurrences(PsiElement element) {
    return RefactoringSettings.getInstance().SAFE_DELETE_SEARCH_IN_NON_JAVA;
  }

  @Override
  public void setToSearchForTextOccurrences(PsiElement element, boolean enabled) {
    RefactoringSettings.getInstance().SAFE_DELETE_SEARCH_IN_NON_JAVA = enabled;
  }
}
