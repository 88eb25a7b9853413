package org.jetbrains.plugins.ruby.i18n.dictionary;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.util.CachedValueProvider;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubyModificationTrackers;

/**
 * Feeds a cached dictionary so it is rebuilt when its locale sources change.
 */
public class I18nCachedDictionaryProvider implements CachedValueProvider<I18nDictionary> {
  private final Module myModule;

  public I18nCachedDictionaryProvider(@NotNull final Module module) {
    myModule = module;
  }

  @Override
  @NotNull
  public Result<I18nDictionary> compute() {
    // compute builds the module's dictionary and lists what the cache depends on. Each locale
    // entry's PSI file picks its I18nProvider, and the providers' own dependency objects are
    // merged. If no dependency is found, the Rails settings trackers and VFS structure changes are
    // used, so a missing dependency never freezes an empty result.
    final I18nDictionary dictionary = I18nProvider.createDictionary(myModule);
    // Entries without a PSI file are skipped, and distinct() makes sure each provider is asked for
    // its dependencies only once, whatever the number of files it handles.
    final Set<Object> dependencies = dictionary.getAllLocaleEntries().stream()
      .map(LocaleEntry::getPsiFile).filter(Objects::nonNull)
      .map(I18nProvider::forElement).distinct()
      .flatMap(provider -> provider.getDictionaryDependencies(myModule).stream())
      .collect(Collectors.toSet());
    if (dependencies.isEmpty()) {
      // add at least something to recreate the cache once there is a locale file in the project
      dependencies.addAll(RubyModificationTrackers.getRailsSettingsModificationTrackers(myModule.getProject(), myModule));
      dependencies.add(VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS);
    }
    // Returns the dictionary with the collected dependency set as its cache invalidation triggers.
    return Result.create(dictionary, dependencies);
  }
}
