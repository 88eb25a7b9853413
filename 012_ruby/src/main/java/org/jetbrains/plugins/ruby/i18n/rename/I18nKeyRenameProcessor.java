/*
 * Extends renaming of a Rails i18n translation key to every locale of its module.
 * canProcessElement claims only elements the element's I18nProvider treats as translations, and
 * substituteElementToRename moves the rename onto the navigation element. Both
 * findExistingNameConflicts and prepareRenaming look up the element's module and then search all
 * locale entries by full dotted key. The first method flags records that already hold the renamed
 * key, and the second queues each record holding the current key for the same new name.
 */
package org.jetbrains.plugins.ruby.i18n.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.util.containers.MultiMap;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;

public final class I18nKeyRenameProcessor extends RenamePsiElementProcessor {

    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        return I18nProvider.forElement(element).isTranslationElement(element);
    }

    @Nullable
    @Override
    public PsiElement substituteElementToRename(@NotNull PsiElement element, @Nullable Editor editor) {
        // The rename starts from the navigation element, not from the element the user invoked it
        // on.
        return super.substituteElementToRename(element.getNavigationElement(), editor);
    }

    @Override
    public void findExistingNameConflicts(@NotNull PsiElement element, @NotNull String newName, @NotNull MultiMap<PsiElement, String> conflicts) {
        Module module = ModuleUtilCore.findModuleForPsiElement(element);

        // With no module there are no locale entries to search, so no conflicts are reported.
        if (module == null) {
            return;
        }

        // Only the last segment changes: renaming "user.name" to "title" checks every locale for
        // "user.title".
        String key = getRenamedFullKey(getFullKey(element), newName);

        I18nProvider.getAllLocaleEntries(module)
                .stream()
                .map(localeEntry -> localeEntry.getRecord(key))
                .filter(Objects::nonNull)
                .forEach(record -> conflicts.put(
                        record,
                        Collections.singletonList(RBundle.message("refactoring.rename.rails.i18n.conflict.duplicate.property.key", key))
                ));
    }

    @Override
    public void prepareRenaming(@NotNull PsiElement element, @NotNull String newName, @NotNull Map<PsiElement, String> allRenames) {
        Module module = ModuleUtilCore.findModuleForPsiElement(element);

        if (module == null) {
            return;
        }

        String key = getFullKey(element);

        // Each locale that holds the old key adds its record's navigation element, so all locale
        // files get newName together.
        I18nProvider.getAllLocaleEntries(module)
                .stream()
                .map(localeEntry -> localeEntry.getRecord(key))
                .filter(Objects::nonNull)
                .map(PsiElement::getNavigationElement)
                .forEach(record -> allRenames.put(record, newName));
    }

    @NotNull
    private static String getFullKey(@NotNull PsiElement element) {
        return StringUtil.notNullize(I18nProvider.forElement(element).getFullKey(element));
    }

    @NotNull
    private static String getRenamedFullKey(@NotNull String fullKey, @NotNull String newName) {
        // With no dot the key is a single segment, and the whole key becomes newName.
        int index = fullKey.lastIndexOf(".");
        if (index >= 0) {
            return fullKey.substring(0, index + 1) + newName;
        }
        return newName;
    }
}
