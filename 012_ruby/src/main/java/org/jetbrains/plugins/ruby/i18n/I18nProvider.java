/*
 * Finds the language-specific i18n support for PSI elements and builds a per-module dictionary of
 * translation locale entries. Subclasses registered for a language decide what counts as a
 * translation element and how keys and translations are read from it, and forElement falls back to
 * a provider that answers null or false to every query. Locale roots are taken from module
 * settings, or found once (Rails config/locales, or i18n and locales folders directly under
 * content roots) and then written back to settings. createDictionary walks every file under those
 * roots, asks each file's own provider for a LocaleEntry, and indexes the entries by locale and
 * key; getDictionary caches that dictionary, and isLocaleFile caches whether a file lies under a
 * root.
 */
package org.jetbrains.plugins.ruby.i18n;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.ex.temp.TempFileSystem;
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nCachedDictionaryProvider;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.i18n.findUsages.RubyI18nFindUsagesHandler;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;
import org.jetbrains.plugins.ruby.i18n.refactoring.safeDelete.RubyI18nSafeDeleteSupport;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubyModificationTrackers;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleSettings;

/**
 * This one should be returned for elements which belongs to the specific language.
 */
public abstract class I18nProvider {
    /**
     * Keyed by language; forElement looks up the registered implementation for an element's
     * language here.
     */
    public static final LanguageExtension<I18nProvider> EXTENSION = new LanguageExtension<>("org.jetbrains.plugins.ruby.i18n.i18nProvider");
    private static final String LOCALES = "locales";
    private static final String I18N = "i18n";

    /**
     * Fallback for languages with no registered provider: every query answers null or false, and
     * it returns FindUsagesHandler.NULL_HANDLER instead of the default RubyI18nFindUsagesHandler.
     * Safe-delete support and dictionary dependencies keep the base-class defaults.
     */
    public static final I18nProvider NULL_PROVIDER = new I18nProvider() {
        @Override
        @Nullable
        public LocaleEntry createLocaleEntry(@NotNull PsiFile psiFile, @NotNull String localesRootPath) {
            return null;
        }

        @Override
        public boolean isTranslationElement(@NotNull PsiElement element) {
            return false;
        }

        @Override
        @Nullable
        public String getTranslation(@Nullable PsiElement element) {
            return null;
        }

        @Override
        @Nullable
        public String getKeyText(@Nullable PsiElement element) {
            return null;
        }

        @Override
        @Nullable
        public PsiElement getKeyElement(@Nullable PsiElement element) {
            return null;
        }

        @Override
        @Nullable
        public String getFullKey(@Nullable PsiElement element) {
            return null;
        }

        @Override
        public @NotNull FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element) {
            return FindUsagesHandler.NULL_HANDLER;
        }

        @Override
        public boolean canBeTranslationReferenceTarget(@NotNull PsiElement element) {
            return false;
        }
    };

    /**
     * Null means the file yields no entry for this language; getAllLocaleFiles drops null results.
     * localesRootPath is the path of the locale root the file was found under.
     */
    @Nullable
    public abstract LocaleEntry createLocaleEntry(@NotNull PsiFile psiFile, @NotNull String localesRootPath);

    @NotNull
    public @Unmodifiable
    List<?> getDictionaryDependencies(@NotNull Module module) {
        // The Rails settings trackers plus the global PSI modification count, so any PSI change or
        // Rails settings change counts as a dependency change.
        Project project = module.getProject();
        return ContainerUtil.append(RubyModificationTrackers.getRailsSettingsModificationTrackers(project, module),
                PsiModificationTracker.MODIFICATION_COUNT);
    }

    public abstract boolean isTranslationElement(@NotNull PsiElement element);

    @Nullable
    public abstract String getTranslation(@Nullable PsiElement element);

    @Nullable
    public abstract String getKeyText(@Nullable PsiElement element);

    @Nullable
    public abstract PsiElement getKeyElement(@Nullable PsiElement element);

    /**
     * Returns full key for translation element.
     *
     * @param element for which fullKey should be created.
     * @return full key for the element.
     */
    @Nullable
    public abstract String getFullKey(@Nullable PsiElement element);

    public abstract boolean canBeTranslationReferenceTarget(@NotNull PsiElement element);

    @NotNull
    public RubyI18nSafeDeleteSupport createSafeDeleteSupport() {
        return RubyI18nSafeDeleteSupport.NULL_SUPPORT;
    }

    @NotNull
    public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element) {
        // Default for every provider except NULL_PROVIDER, which overrides it.
        return new RubyI18nFindUsagesHandler(element);
    }

    @NotNull
    public static I18nProvider forElement(@NotNull PsiElement element) {
        // Callers never get null: a language without a registered provider gets NULL_PROVIDER.
        I18nProvider provider = EXTENSION.forLanguage(element.getLanguage());
        return provider == null ? I18nProvider.NULL_PROVIDER : provider;
    }

    @NotNull
    public static Collection<LocaleEntry> getAllLocaleEntries(@NotNull Module module) {
        // Goes through getDictionary, so the entries come from the cached dictionary unless
        // indexing is in progress.
        return getDictionary(module).getAllLocaleEntries();
    }

    /**
     * Returns locale entries for all files inside the <code>localeRoots</code>.
     *
     * @param localeRoots locale roots of the current {@link Module}.
     * @param module      current {@link Module}.
     * @return locale entries for all files inside the <code>localeRoots</code>.
     */
    @NotNull
    public static List<LocaleEntry> getAllLocaleFiles(@NotNull List<? extends VirtualFile> localeRoots, @NotNull Module module) {
        // No roots means nothing to walk.
        if (localeRoots.isEmpty()) return Collections.emptyList();
        List<LocaleEntry> localeFiles = new ArrayList<>();
        PsiManager psiManager = PsiManager.getInstance(module.getProject());
        for (VirtualFile localeRoot : localeRoots) {
            // Visits the content under each root as the project file index sees it; the callback
            // returns true so iteration never stops early. Each file picks its provider by its own
            // language, so one root may hold files of several languages.
            ProjectRootManager.getInstance(module.getProject()).getFileIndex().iterateContentUnderDirectory(localeRoot, fileOrDir -> {
                if (!fileOrDir.isDirectory()) {
                    final PsiFile psiFile = psiManager.findFile(fileOrDir);
                    // Files without PSI are skipped while iteration continues.
                    if (psiFile == null) return true;
                    I18nProvider provider = I18nProvider.forElement(psiFile);
                    ContainerUtil.addIfNotNull(localeFiles, provider.createLocaleEntry(psiFile, localeRoot.getPath()));
                }
                return true;
            });
        }
        return localeFiles;
    }

    public static boolean isLocaleFile(@NotNull PsiFile file) {
        // With a module and indexing finished, the answer is cached until Rails settings or the
        // VFS structure change. Otherwise ModificationTracker.EVER_CHANGED makes it recompute on
        // every call, so a result from dumb mode or without a module is never kept.
        return CachedValuesManager.getCachedValue(file, () -> {
            Project project = file.getProject();
            Module module = ModuleUtilCore.findModuleForPsiElement(file);
            boolean isLocaleFile = module != null && isLocaleFileImpl(module, file);
            if (module != null && !DumbService.isDumb(project)) {
                List<Object> dependencies = new ArrayList<>(RubyModificationTrackers.getRailsSettingsModificationTrackers(project, module));
                dependencies.add(VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS);
                return CachedValueProvider.Result.create(isLocaleFile, dependencies);
            }
            return CachedValueProvider.Result.create(isLocaleFile, ModificationTracker.EVER_CHANGED);
        });
    }

    @NotNull
    public static List<VirtualFile> getLocalesRoot(@Nullable Module module) {
        // A null or disposed module has no roots, which also makes isI18nSupportEnabled false.
        if (module == null || module.isDisposed()) return Collections.emptyList();

        List<VirtualFile> result = new ArrayList<>();
        // Copied so discovered paths can be appended before the list is written back to settings.
        List<String> i18nFolders = new ArrayList<>(RubyModuleSettings.getInstance(module).getI18nFolders());
        // Discovery runs only when settings list no folders; its paths are stored at the end, so
        // later calls take the else branch. If nothing is found, an empty list is stored and
        // discovery runs again on the next call.
        if (i18nFolders.isEmpty()) {
            if (RailsFacetUtil.hasRailsSupport(module)) {
                // Rails modules use the config/locales folders resolved by RailsPaths.
                for (VirtualFile railsLocalesFolder : RailsPaths.getInstance(module).findFiles("config/locales")) {
                    result.add(railsLocalesFolder);
                    i18nFolders.add(railsLocalesFolder.getPath());
                }
            } else {
                // Other modules check each content root for direct children named i18n and
                // locales; both may be added, e.g. a root with i18n and locales children yields
                // two locale roots.
                for (VirtualFile file : ModuleRootManager.getInstance(module).getContentRoots()) {
                    final VirtualFile i18nFile = file.findChild(I18N);
                    if (i18nFile != null) {
                        result.add(i18nFile);
                        i18nFolders.add(i18nFile.getPath());
                    }
                    final VirtualFile localesFile = file.findChild(LOCALES);
                    if (localesFile != null) {
                        result.add(localesFile);
                        i18nFolders.add(localesFile.getPath());
                    }
                }
            }
            RubyModuleSettings.getInstance(module).setI18nFolders(i18nFolders);
        } else {
            // Stored paths are resolved on TempFileSystem in unit test mode and on the local file
            // system otherwise; paths that no longer resolve are skipped but stay in settings.
            final NewVirtualFileSystem fileSystem = ApplicationManager.getApplication().isUnitTestMode() ?
                    TempFileSystem.getInstance() : LocalFileSystem.getInstance();
            for (String i18nFolder : i18nFolders) {
                final VirtualFile i18nFile = fileSystem.findFileByPath(i18nFolder);
                if (i18nFile != null) {
                    result.add(i18nFile);
                }
            }
        }
        return result;
    }

    @NotNull
    public static I18nDictionary createDictionary(@NotNull Module module) {
        // Calling this may store discovered locale folders in module settings as a side effect of
        // getLocalesRoot.
        List<VirtualFile> localesRoots = getLocalesRoot(module);
        Collection<LocaleEntry> entries = getAllLocaleFiles(localesRoots, module);
        // Set-backed multimaps, so a repeated key/entry or key/locale pair is stored once.
        MultiMap<String, LocaleEntry> localeToEntryMap = MultiMap.createSet();
        MultiMap<String, LocaleEntry> keyToEntryMap = MultiMap.createSet();
        MultiMap<String, String> keyToLocaleMap = MultiMap.createSet();
        for (LocaleEntry localeEntry : entries) {
            final String locale = localeEntry.getLocale();
            // Entries without a locale are left out of all three indexes but remain in entries, so
            // getAllLocaleEntries still returns them.
            if (locale == null) {
                continue;
            }
            localeToEntryMap.putValue(locale, localeEntry);
            // Each key of the entry maps to both the entry and its locale; e.g. key foo.bar
            // present in an en file and a de file gives keyToLocaleMap foo.bar -> {en, de} and two
            // entries under foo.bar.
            localeEntry.getAllKeys().forEach(key -> {
                keyToEntryMap.putValue(key, localeEntry);
                keyToLocaleMap.putValue(key, locale);
            });
        }

        return new I18nDictionary() {
            @Override
            public @NotNull Collection<String> getAllLocales() {
                return localeToEntryMap.keySet();
            }

            @Override
            public @NotNull Collection<String> getAllKeys() {
                // Keys come from keyToLocaleMap, which holds exactly the keys of entries that have
                // a locale.
                return keyToLocaleMap.keySet();
            }

            @Override
            public @NotNull Collection<LocaleEntry> getAllLocaleEntries() {
                return entries;
            }

            @Override
            public @NotNull Collection<String> getLocalesByKey(@Nullable String key) {
                // MultiMap.get returns an empty collection for a key that is absent.
                return keyToLocaleMap.get(key);
            }

            @Override
            public @NotNull Collection<LocaleEntry> getLocaleEntriesByKey(@Nullable String key) {
                return keyToEntryMap.get(key);
            }

            @Override
            public @NotNull Collection<LocaleEntry> getLocaleEntriesByKeyPrefix(@Nullable String keyPrefix) {
                if (keyPrefix == null) return Collections.emptySet();
                // Plain string prefix matching over every key: prefix foo matches foo.bar and also
                // foobar. An entry reached through several matching keys appears once because
                // results are collected into a set.
                return getAllKeys().stream().filter((key) -> key.startsWith(keyPrefix))
                        .flatMap((key) -> keyToEntryMap.get(key).stream())
                        .collect(Collectors.toSet());
            }

            @Override
            public @NotNull Collection<LocaleEntry> getLocaleEntriesByLocale(@Nullable String locale) {
                return localeToEntryMap.get(locale);
            }
        };
    }

    @Contract("null -> false")
    public static boolean isI18nSupportEnabled(@Nullable Module module) {
        // Calls getLocalesRoot, so checking support can itself discover and store locale folders.
        return module != null && !getLocalesRoot(module).isEmpty();
    }

    public static I18nDictionary getDictionary(@NotNull Module module) {
        Project project = module.getProject();
        // During indexing the dictionary is computed fresh and not stored; otherwise
        // CachedValuesManager keeps it on the module through I18nCachedDictionaryProvider.
        return DumbService.isDumb(project) ?
                new I18nCachedDictionaryProvider(module).compute().getValue() :
                CachedValuesManager.getManager(module.getProject()).getCachedValue(module, new I18nCachedDictionaryProvider(module));
    }

    private static boolean isLocaleFileImpl(@NotNull Module module, @NotNull PsiFile file) {
        VirtualFile vFile = file.getVirtualFile();
        // PSI files with no virtual file cannot lie under any root.
        if (vFile == null) return false;
        for (VirtualFile localeFile : getLocalesRoot(module)) {
            // Non-strict ancestry check, so a file equal to a root also counts as a locale file.
            if (VfsUtilCore.isAncestor(localeFile, vFile, false)) return true;
        }
        return false;
    }
}
