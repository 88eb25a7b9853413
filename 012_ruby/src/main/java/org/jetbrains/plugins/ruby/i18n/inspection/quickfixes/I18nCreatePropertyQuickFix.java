/*
 * Adds a missing i18n key from an inspection problem. It finds the translate reference whose
 * string or symbol is the flagged element inside the covering call, then drops every locale in
 * which that key already resolves. It asks the user for the key and per-locale translations
 * through a dialog; in unit test mode it picks the first key and first remaining locale instead.
 * It then writes all records in one write command. The fix does not start in a write action, so
 * the modal dialog can run before any write begins.
 */
package org.jetbrains.plugins.ruby.i18n.inspection.quickfixes;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;
import org.jetbrains.plugins.ruby.i18n.references.I18nResolveResult;
import org.jetbrains.plugins.ruby.i18n.references.I18nTranslateReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class I18nCreatePropertyQuickFix implements LocalQuickFix {
  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("inspection.rails.i18n.create.property");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    final PsiElement element = descriptor.getPsiElement();
    RCall rCall = RubyPsiUtil.getCoveringRCall(element);
    if (rCall == null) return;
    // Only a reference built on exactly the flagged element counts; without one there is nothing
    // to create.
    final I18nTranslateReference reference =
      Arrays.stream(rCall.getReferences())
        .map(it -> ObjectUtils.tryCast(it, I18nTranslateReference.class))
        .filter(Objects::nonNull)
        .filter(it -> it.getStringOrSymbol().equals(element))
        .findFirst()
        .orElse(null);
    if (reference == null) return;

    I18nDictionary i18NDictionary = reference.getDictionary();
    List<LocaleEntry> availableLocales = new ArrayList<>(
      i18NDictionary.getAllLocaleEntries()
    );
    // locales that already define the key are not offered again
    for (ResolveResult it : reference.multiResolve(false)) {
      // Every resolve result is cast to I18nResolveResult, and locales are matched by their locale
      // string, so every entry sharing that string is removed.
      String existingLocale = ((I18nResolveResult)it).getLocaleEntry().getLocale();
      availableLocales.removeIf(locale -> locale.getLocale().equals(existingLocale));
    }
    // When every locale already defines the key, the fix returns without showing anything.
    if (availableLocales.isEmpty()) return;

    final Map<LocaleEntry, String> translations;
    final String propertyKey;
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      Map<String, LocaleEntry> presentationToLocale = I18nCreatePropertyDialog.createPresentationToLocaleEntries(availableLocales);
      I18nCreatePropertyDialog dialog =
        new I18nCreatePropertyDialog(project, i18NDictionary, presentationToLocale, reference.getFullKeys(), null, null);
      if (!dialog.showAndGet()) return;
      propertyKey = dialog.getPropertyKey();
      // The dialog keys translations by presentation text, so they are mapped back to LocaleEntry
      // through the same map the dialog was given.
      translations = ContainerUtil.map2Map(
        dialog.getLocaleTranslations().entrySet(),
        it -> new Pair<>(presentationToLocale.get(it.getKey()), it.getValue())
      );
    }
    else {
      // Test mode skips the dialog and uses the first full key, the first remaining locale and the
      // fixed text "test".
      propertyKey = ContainerUtil.getFirstItem(reference.getFullKeys());
      translations = Collections.singletonMap(ContainerUtil.getFirstItem(availableLocales), "test");
    }
    // Every record is written inside one command so the whole creation undoes as a single step.
    WriteCommandAction.runWriteCommandAction(project, RBundle.message("inspection.rails.i18n.create.property"), null,
                                             () -> translations.forEach((l, t) -> l.createI18nRecord(propertyKey, t)));
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
    // The preview is a fixed HTML message rather than a diff, since the key and texts only exist
    // after the dialog.
    return new IntentionPreviewInfo.Html(RBundle.message("inspection.rails.i18n.create.property.preview"));
  }

  @Override
  public boolean startInWriteAction() {
    // False lets applyFix show the modal dialog first; the writes are wrapped explicitly
    // afterwards.
    return false;
  }
}
