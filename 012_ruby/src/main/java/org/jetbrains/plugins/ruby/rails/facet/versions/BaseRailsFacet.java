/*
 * A Rails facet attached to a module that hands itself to BaseRailsFacetBuilder with a Ruby SDK,
 * both when constructed and again in initFacet. initFacet also subscribes to project message-bus
 * topics that keep the configured SDK current and stop Spring when gems change, when the module or
 * facet is removed, or when the project closes. The application's top-level module name is
 * computed lazily from the application file and cached until the SDK changes. An implicit symbol
 * hierarchy is built by walking directories under the controller, model and services roots and
 * turning each relative path into a camel-cased FQN paired with its absolute path.
 */
package org.jetbrains.plugins.ruby.rails.facet.versions;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetManagerAdapter;
import com.intellij.facet.FacetType;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectCloseListener;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths.AssetsRegistrationWatcher;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.ImplicitSymbolHierarchy;
import org.jetbrains.plugins.ruby.rails.facet.BaseRailsFacetBuilder;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfigurationLowLevel;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubyModificationTrackers;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public abstract class BaseRailsFacet extends Facet<BaseRailsFacetConfiguration> {
    // Rails application name: the top-level module containing an Application class (or
    // an Engine for Rails engines)
    private Ref<String> myProjectNameRef;
    /**
     * Guards initFacet so builder initialization and the bus subscriptions happen at most once per
     * facet instance.
     */
    private boolean initFacetHasBeenAlreadyInvoked;

    public BaseRailsFacet(@NotNull final FacetType facetType,
                      @NotNull final Module module,
                      @NotNull @NlsSafe final String name,
                      @NotNull final BaseRailsFacetConfiguration configuration,
                      final Facet underlyingFacet,
                      @Nullable final Sdk rubySdk) {
        super(facetType, module, name, configuration, underlyingFacet);
        // The builder runs here with the SDK passed in and the flag true; initFacet calls it again
        // with the SDK resolved through getSdk and the flag false.
        BaseRailsFacetBuilder.constructOrInitFacetInstance(this, rubySdk, true);
    }

    public void initFacet() {
        // Later calls return at once, so listeners are never subscribed twice on the same
        // connection.
        if (initFacetHasBeenAlreadyInvoked) {
            return;
        }
        initFacetHasBeenAlreadyInvoked = true;
        final Module uncommitedModule = this.getModule();
        final Sdk sdk = getSdk(uncommitedModule, getUnderlyingFacet());
        BaseRailsFacetBuilder.constructOrInitFacetInstance(this, sdk, false);
        final ModuleRootListener moduleRootListener = new ModuleRootListener() {
            @Override
            public void rootsChanged(@NotNull ModuleRootEvent event) {
                final Sdk newSDK = RModuleUtil.getInstance().findRubySdkForModule(uncommitedModule);
                final BaseRailsFacetConfigurationLowLevel conf = (BaseRailsFacetConfigurationLowLevel) BaseRailsFacet.this.getConfiguration();
                final Sdk oldSDK = conf.getSdk();
                // SDKs are compared by reference; on a change the new SDK is stored and the cached
                // project name is dropped, so the next getProjectName call recomputes it.
                if (newSDK != oldSDK) {
                    conf.setSdk(newSDK);
                    resetProjectName();
                }
            }
        };
        // The connection is created with the facet as its parent disposable, so every subscription
        // below ends when the facet is disposed.
        MessageBusConnection projectConnection = getModule().getProject().getMessageBus().connect(this);
        projectConnection.subscribe(ModuleRootListener.TOPIC, moduleRootListener);

        AssetsRegistrationWatcher.getInstance(uncommitedModule).subscribe();
        projectConnection.subscribe(GemManager.MODULE_GEMS_CHANGED_TOPIC, new GemManager.ModuleGemsListener() {
            @Override
            public void gemsChanged(@NotNull Module module) {
                // Gem changes in other modules are ignored; only this facet's module stops Spring,
                // with the flag false here and true in the removal and closing handlers.
                if (module == getModule()) {
                    SpringUtil.stopSpring(getModule(), false);
                }
            }
        });
        projectConnection.subscribe(ModuleListener.TOPIC, new ModuleListener() {
            @Override
            public void beforeModuleRemoved(@NotNull Project project, @NotNull Module module) {
                if (module.equals(getModule())) {
                    SpringUtil.stopSpring(module, true);
                }
            }
        });
        projectConnection.subscribe(ProjectCloseListener.TOPIC, new ProjectCloseListener() {
            @Override
            public void projectClosing(@NotNull Project project) {
                // No check is made on the project argument; Spring for this facet's module is
                // stopped whenever this project bus reports a closing.
                SpringUtil.stopSpring(getModule(), true);
            }
        });
        projectConnection.subscribe(FacetManager.FACETS_TOPIC, new FacetManagerAdapter() {
            @Override
            public void beforeFacetRemoved(@NotNull Facet facet) {
                // Requires both identity with this facet and the same module, so removing some
                // other facet from the module leaves Spring running.
                if (facet.equals(BaseRailsFacet.this) && facet.getModule() == getModule()) {
                    SpringUtil.stopSpring(getModule(), true);
                }
            }
        });
    }

    private void resetProjectName() {
        myProjectNameRef = null;
    }

    // The project name is the name of a top-level module of the application file which contains
    // an 'Application' class (or an 'Engine' class for Rails engines). The value is cached until reset.
    @Nullable
    public String getProjectName() {
        // The Ref wrapper lets a null result be cached: a null field means not yet computed, while
        // a Ref holding null means computed and no name was found.
        if (myProjectNameRef == null) {
            myProjectNameRef = new Ref<>(calculateProjectName());
        }
        return myProjectNameRef.get();
    }

    @Nullable
    private String calculateProjectName() {
        final Module appModule = getModule();
        final RailsApp app = RailsApp.fromModule(appModule);
        // Null is returned when there is no RailsApp, no application file, or the file does not
        // parse to a Ruby file.
        if (app == null) {
            return null;
        }

        final VirtualFile file = app.getApplicationFile();
        if (file == null) return null;

        final Project project = appModule.getProject();
        final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (!(psiFile instanceof RFile)) {
            return null;
        }
        final RFile appFile = (RFile) psiFile;
        final List<RModule> modules = RContainerUtil.getTopLevelModules(appFile);

        final boolean engine = app.isEngine();
        for (RModule module : modules) {
            // Top-level modules are tried in order and the first wins; for example, an application
            // file with module Blog containing class Application yields "Blog", while an engine
            // looks for a class named Engine instead.
            if (RContainerUtilCore.findClassByName(module, engine ? "Engine" : "Application") != null) {
                return module.getName();
            }

            if (engine) {
                SearchScope searchScope = GlobalSearchScope.fileScope(psiFile);
                // For engines, the class index is searched inside the application file only, under
                // a read action. The Engine found counts only if this module is a strict ancestor
                // of it, and this lookup repeats for each top-level module.
                RElementWithFQN clazz = ReadAction.compute(() -> RubyClassModuleNameIndex.getInstance()
                        .findElement(project, searchScope, "Engine", it -> it instanceof RContainer));
                // an Engine class anywhere inside this module also makes it the project module
                if (clazz != null && PsiTreeUtil.isAncestor(module, clazz, true)) {
                    return module.getName();
                }
            }
        }
        return null;
    }

    // must be invoked in tests only
    @TestOnly
    public static void cleanupForNextText(Module module) {
        // Clears the cached project name so each test recomputes it; nothing happens if the module
        // has no such facet.
        BaseRailsFacet facet = BaseRailsFacet.getInstance(module);
        if (facet != null) {
            facet.resetProjectName();
        }
    }

    @Contract("null -> null")
    @Nullable
    public static BaseRailsFacet getInstance(@Nullable Module module) {
        // A disposed module yields null without asking its facet manager.
        if (module == null || module.isDisposed()) {
            return null;
        }
        FacetManager facetManager = FacetManager.getInstance(module);
        // The facet registered under RailsFacet.ID is cast to this type, so it must be a
        // BaseRailsFacet.
        return (BaseRailsFacet) facetManager.getFacetByType(RailsFacet.ID);
    }

    /**
     * @return ruby sdk for the given module
     */
    @Nullable
    public abstract Sdk getSdk(Module module, @Nullable Facet underlyingFacet);

    @NotNull
    public abstract String getDefaultRailsApplicationHomePath(ModuleRootModel model);

    @NotNull
    public ImplicitSymbolHierarchy getImplicitSymbolHierarchy() {
        Project project = getModule().getProject();
        Module module = getModule();
        // The hierarchy is cached on the module and rebuilt when any Rails settings tracker or the
        // VFS structure tracker changes. The null scope means every directory under the roots is
        // included.
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
            // FQNs implicitly defined by directories in the implicit module roots
            ImplicitSymbolHierarchy hierarchy = computeModuleFqnsByDirectoryPaths(getRelativeAndAbsolutePathsOfImplicitModules(null, getImplicitModuleDirectoryRoots()), module);
            List<Object> dependencies = new ArrayList<>(RubyModificationTrackers.getRailsSettingsModificationTrackers(project, module));
            dependencies.add(VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS);
            return CachedValueProvider.Result.create(hierarchy, dependencies);
        });
    }

    @NotNull
    public List<VirtualFile> getImplicitModuleDirectoryRoots() {
        // Roots are gathered in this order: app/controllers, app/models, then app/services. The
        // list is read-only for callers.
        RailsPaths paths = RailsPaths.getInstance(getModule());
        List<VirtualFile> files = new ArrayList<>();
        files.addAll(paths.findFiles("app/controllers"));
        files.addAll(paths.findFiles("app/models"));
        files.addAll(RailsPaths.getInstance(getModule()).findFiles("app", "services"));
        return Collections.unmodifiableList(files);
    }

    @NotNull
    private static ImplicitSymbolHierarchy computeModuleFqnsByDirectoryPaths(@NotNull Set<Pair<String, String>> modulePaths, @Nullable Module module) {
        // Each pair of relative and absolute path becomes a pair of FQN and absolute path. The
        // relative path is split on "/", so "articles/featured" gives two segments, and each
        // segment is camel-cased.
        return ImplicitSymbolHierarchy.create(ContainerUtil.map(modulePaths, modulePath -> com.intellij.openapi.util.Pair.create(getModuleFQNFromDirectories(StringUtil.split(modulePath.getFirst(), "/"), module), modulePath.getSecond())));
    }

    @NotNull
    public static FQN getModuleFQNFromDirectories(@NotNull List<String> directories, @Nullable Module module) {
        // Each directory segment is camel-cased with the module passed to NamingConventions, and
        // the segments become the FQN's parts in their original order.
        return FQN.Builder.create(ContainerUtil.map(directories, directory -> NamingConventions.toCamelCase(directory, module)), false);
    }

    // Returns relative and absolute paths of all directories under the given roots.
    // Relative paths are relative to their root, like "articles/featured"
    @RequiresReadLock
    @NotNull
    public static Set<Pair<String, String>> getRelativeAndAbsolutePathsOfImplicitModules(@Nullable SearchScope searchScope, @NotNull List<VirtualFile> roots) {
        // Checks that read access is held, as the RequiresReadLock annotation demands, before the
        // virtual file tree is walked.
        ThreadingAssertions.softAssertReadAccess();
        Set<Pair<String, String>> result = new HashSet<>();
        roots.forEach(root -> {
            // Null entries in the roots list are skipped rather than failing.
            if (root == null) {
                return;
            }
            VfsUtil.processFileRecursivelyWithoutIgnored(root, file -> {
                // Returning true for an out-of-scope file only skips recording it; the traversal
                // keeps going, so directories below it are still visited and checked.
                if (searchScope != null && !searchScope.contains(file)) {
                    return true;
                }
                if (file.isDirectory()) {
                    // Only directories are recorded, each paired with its path relative to its own
                    // root. The HashSet gives no ordering and drops exact duplicate pairs.
                    result.add(Pair.create(VfsUtilCore.getRelativePath(file, root), file.getPath()));
                }
                return true;
            });
        });
        return result;
    }
}
