/*
 * Builds the ordered list of directories used to resolve Ruby requires for a file, plus helpers
 * around that list. getLoadPath gathers, in this order, the module's configured load paths, the
 * roots from each ImplicitRequireProvider extension, the project base directory, and the Ruby SDK
 * roots with all gems. findSdkForBuiltInSymbol chooses that SDK from the file's module, else from
 * the file's order entries, else from the project. The overload taking a top-level container first
 * maps Ruby files, embedded containers and ERB files onto a virtual file. Other helpers find the
 * SDK builtins stub file, order PSI elements by file and position, test for load path roots, and
 * drop Ruby caches after the load path changes.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.JdkOrderEntry;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.ex.temp.TempFileSystem;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.psi.impl.ErbFileImpl;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.FQNCache;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.REmbeddedTopLevelContainerImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiFileBase;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySupportProvider;
import org.jetbrains.plugins.ruby.settings.RSupportPerModuleSettings;

public final class LoadPathUtil {

    private LoadPathUtil() {
    }

    /**
     * The result keeps insertion order and removes no duplicates, so explicit paths are searched
     * before provider paths, the base directory and SDK roots. The module may be null for files
     * outside any module; it is still passed to the providers, while appendExplicitLoadPath then
     * adds nothing. An entry can be null when the project base path has no file on the local file
     * system.
     */
    public static Collection<VirtualFile> getLoadPath(@NotNull VirtualFile virtualFile,
                                                      @NotNull Project project) {
        final List<VirtualFile> loadpath = new ArrayList<>();
        final Module module = ModuleUtilCore.findModuleForFile(virtualFile, project);

        appendExplicitLoadPath(loadpath, module);

        for (ImplicitRequireProvider provider : ImplicitRequireProvider.EP_NAME.getExtensionList()) {
            final Collection<VirtualFile> files = provider.getLoadPath(module, virtualFile);
            loadpath.addAll(files);
        }

        // the project base directory is always part of the load path
        loadpath.add(LocalFileSystem.getInstance().findFileByPath(Objects.requireNonNull(project.getBasePath())));

        // The SDK is resolved separately from the module lookup above, so files outside modules
        // can still get SDK and gem roots; with no Ruby SDK none are added.
        final Sdk sdk = findSdkForBuiltInSymbol(virtualFile, project);
        if (sdk != null) {
            Collections.addAll(loadpath, RubySdkUtil.getSdkRootsWithAllGems(sdk, project));
        }

        return loadpath;
    }

    /**
     * Each configured path string is resolved on the local file system, and paths that resolve
     * nowhere are skipped. A null module or missing Ruby settings adds nothing.
     */
    public static void appendExplicitLoadPath(Collection<? super VirtualFile> loadpath, Module module) {
        if (module != null) {
            RSupportPerModuleSettings settings = RModuleUtil.getInstance().getRubyModuleSettings(module);

            if (settings != null) {
                for (String path : settings.getLoadPaths()) {
                    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);

                    // In unit test mode, project files can live in the in-memory temp file system,
                    // so a path missing on disk is tried there as well.
                    if (file == null && ApplicationManager.getApplication().isUnitTestMode()) {
                        file = TempFileSystem.getInstance().findFileByPath(path);
                    }

                    if (file != null) {
                        loadpath.add(file);
                    }
                }
            }
        }
    }

    /**
     * With a module, that module's Ruby SDK is returned as is, possibly null, and the order
     * entries are never consulted. Without a module, the first order entry that yields a Ruby SDK
     * wins. A JDK entry is checked directly, and any other entry is offered to each
     * RubySupportProvider in extension order.
     */
    @Nullable
    public static Sdk findSdkForBuiltInSymbol(@NotNull VirtualFile virtualFile,
                                              @NotNull Project project) {
        Module module = ModuleUtilCore.findModuleForFile(virtualFile, project);
        if (module != null) {
            return RModuleUtil.getInstance().findRubySdkForModule(module);
        } else {
            final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
            for (OrderEntry orderEntry : fileIndex.getOrderEntriesForFile(virtualFile)) {
                if (orderEntry instanceof JdkOrderEntry) {
                    Sdk sdk = ((JdkOrderEntry)orderEntry).getJdk();
                    if (RubySdkUtil.isRubySDK(sdk)) {
                        return sdk;
                    }
                }
                else {
                    for(RubySupportProvider provider: RubySupportProvider.EP_NAME.getExtensionList()) {
                        Sdk sdk = provider.findRubySdkFromOrderEntry(orderEntry);
                        if (RubySdkUtil.isRubySDK(sdk)) {
                            return sdk;
                        }
                    }
                }

            }
            // No order entry produced a Ruby SDK, so the project-level Ruby SDK is used.
            return RubySdkUtil.findRubySdk(project);
        }
    }

    /**
     * Looks among the SDK roots for the one named like the stubs folder and returns its builtins
     * child if that exists and is valid, otherwise null. The cast requires an SDK whose type is
     * RubySdkType.
     */
    @Nullable
    public static VirtualFile getBuiltinFile(@NotNull Sdk sdk) {
        String stubsFolder = RubySdkUtil.getStubsFolderName(sdk);
        String builtinName = ((RubySdkType)sdk.getSdkType()).getBuiltinsName();

        for (VirtualFile root : RubySdkUtil.getSdkRoots(sdk)) {
            if (root.getName().equals(stubsFolder)) {

                VirtualFile builtin = root.findChild(builtinName);
                if (builtin != null && builtin.isValid()) {
                    return builtin;
                }
            }
        }

        return null;
    }

    /**
     * Elements are grouped by the virtual file of their containing file, and the files are ordered
     * by the comparator. Within each file, elements are ordered by source position. Example: a2,
     * a1 in file A and b1 in file B, with a comparator that puts B first, give b1, a1, a2. Empty
     * and single-element inputs return early, without calling getContainingFile.
     */
    public static <T extends PsiElement> List<T> sortByProcessingOrder(@NotNull Collection<? extends T> elements,
                                                                       @NotNull Comparator<? super VirtualFile> comparator) {
        if (elements.isEmpty()) return Collections.emptyList();
        if (elements.size() == 1) return Collections.singletonList(elements.iterator().next());
        
        Map<VirtualFile, List<T>> elementsGroupedByFile = StreamEx.<T>of(elements).groupingBy(it -> it.getContainingFile().getVirtualFile());
        return StreamEx.of(elementsGroupedByFile.keySet())
                .sorted(comparator)
                .flatMap(file -> elementsGroupedByFile.get(file).stream().sorted(RubyPsiUtil.getRelativePositionComparator()))
                .toList();
    }

    /**
     * True only when the element's path exactly equals one of the module's configured load path
     * strings, and only for modules with Ruby support. The comparison is on plain strings, so a
     * trailing slash or different separator does not match. The cast requires the caller to pass a
     * PsiDirectory.
     */
    public static boolean isLoadPathRoot(PsiElement element) {
        final Module module = ModuleUtilCore.findModuleForPsiElement(element);

        if (module != null && RModuleUtil.getInstance().hasRubySupport(module)) {
            final RSupportPerModuleSettings settings = RModuleUtil.getInstance().getRubyModuleSettings(module);

            if (settings != null) {
                for (String s : settings.getLoadPaths()) {
                    if (s.equals(((PsiDirectory)element).getVirtualFile().getPath())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Must be called holding the write-intent lock, and does nothing for a null or disposed
     * project. It drops PSI resolve and FQN caches so requires are resolved again against the new
     * load path. It then restarts highlighting and refreshes the project view so results computed
     * from the old path are replaced.
     */
    public static void invalidateRubyCaches(@Nullable Project project) {
        if (project != null && !project.isDisposed()) {
            ApplicationManager.getApplication().assertWriteIntentLockAcquired();
            PsiManager.getInstance(project).dropResolveCaches();
            FQNCache.getInstance(project).clearEverything();
            DaemonCodeAnalyzer.getInstance(project).restart("LoadPathUtil.invalidateRubyCaches");
            ProjectView.getInstance(project).refresh();
        }
    }

    /**
     * Unknown container types, and containers with no backing virtual file, yield an empty list.
     * An ERB file recurses into its inner Ruby file.
     */
    public static @NotNull Collection<@Nullable VirtualFile> getLoadPath(@NotNull RTopLevelContainer topLevelContainer) {
        if (topLevelContainer instanceof RPsiFileBase) {
            VirtualFile vFile = RubyPsiUtil.getVirtualFileFromElement(topLevelContainer);
            return vFile != null ? LoadPathUtil.getLoadPath(vFile, topLevelContainer.getProject()) : Collections.emptyList();
        }
        if (topLevelContainer instanceof REmbeddedTopLevelContainerImpl container) {
            VirtualFile vFile = RubyPsiUtil.getVirtualFileFromElement(container.getContainingFile());
            return vFile != null ? LoadPathUtil.getLoadPath(vFile, container.getProject()) : Collections.emptyList();
        }
        if (topLevelContainer instanceof ErbFileImpl erbFile) {
            return getLoadPath(erbFile.getInnerRubyFile());
        }
        return Collections.emptyList();
    }
}
