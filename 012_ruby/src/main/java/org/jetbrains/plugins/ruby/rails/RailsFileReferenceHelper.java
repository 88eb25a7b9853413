/*
 * Tells the platform's file-reference resolution where relative paths in Rails modules start.
 * isMine claims files whose module has Rails support. findRoot and getRoots point at the app's
 * public directories, or at Sprockets asset roots when assets are enabled. getContexts puts the
 * file's parent directory first and then adds asset roots filtered by the asset type of the
 * referencing file, which collectAssetsRoots works out.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketAssetsLoadPathManager;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketsUtil;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths.LoadPathDescriptor;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;

/**
 * @see com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper
 */
public final class RailsFileReferenceHelper extends FileReferenceHelper {
    /**
     * Walks the app's public directories and returns the first one that strictly contains the
     * file; a public directory itself is not its own root, and files outside any of them get null.
     */
    @Override
    public PsiFileSystemItem findRoot(@NotNull Project project, @NotNull VirtualFile file) {
        RailsApp app = RailsApp.fromFile(project, file);
        if (app != null) {
            for (VirtualFile root : app.getPaths().findFiles("public")) {
                if (VfsUtilCore.isAncestor(root, file, true)) {
                    return PsiManager.getInstance(project).findDirectory(root);
                }
            }
        }

        return null;
    }

    /**
     * @param module IDEA module
     * @return public directories if assets are disabled, otherwise assets directories for different resource contents
     */
    @Override
    @NotNull
    public Collection<PsiFileSystemItem> getRoots(@NotNull Module module) {
        RailsApp app = RailsApp.fromModule(module);
        if (app != null) {
            // With assets disabled, only public directories count; mapNotNull drops any of them
            // that has no PSI directory.
            if (!SprocketsUtil.areAssetsEnabled(app)) {
                List<VirtualFile> roots =
                        app.getPaths().findFiles("public");

                PsiManager psiManager = PsiManager.getInstance(app.getProject());
                return ContainerUtil.mapNotNull(roots, psiManager::findDirectory);
            } else {
                // No referencing file is passed, so no type filter applies; an empty result falls
                // through to the empty list.
                Set<PsiFileSystemItem> paths = collectAssetsRoots(module, null);
                if (!paths.isEmpty()) {
                    return paths;
                }
            }
        }

        return Collections.emptyList();
    }

    @Override
    @NotNull
    public Collection<PsiFileSystemItem> getContexts(@NotNull Project project, @NotNull VirtualFile file) {
        // A LinkedHashSet keeps the parent directory ahead of the asset roots and drops a root
        // that is also the parent.
        Set<PsiFileSystemItem> paths = new LinkedHashSet<>();

        final PsiFileSystemItem item = getPsiFileSystemItem(project, file);
        if (item != null) {
            final PsiFileSystemItem parent = item.getParent();
            if (parent != null) paths.add(parent);
        }

        PsiManager psiManager = PsiManager.getInstance(project);

        PsiFile psiFile = psiManager.findFile(file);
        if (psiFile != null) {
            Module module = ModuleUtilCore.findModuleForPsiElement(psiFile);
            if (module != null) {
                RailsApp app = RailsApp.fromModule(module);
                if (app != null && SprocketsUtil.areAssetsEnabled(app)) {
                    paths.addAll(collectAssetsRoots(module, psiFile));
                }
            }
        }

        return paths;
    }

    /**
     * Builds two sets from the Sprockets load paths: every valid root with a PSI directory, and
     * the subset whose descriptor type fits the referencing file's asset type. The typed subset is
     * returned when non-empty, otherwise all roots, so an unmatched type still resolves against
     * every asset root.
     */
    private static Set<PsiFileSystemItem> collectAssetsRoots(@NotNull Module module, @Nullable PsiFile fileWithReference) {
        Set<PsiFileSystemItem> assetsDirectories = new LinkedHashSet<>();
        Set<PsiFileSystemItem> directoriesWithGivenType = new LinkedHashSet<>();        // TODO add ordering according to the LoadPath index

        PsiManager psiManager = PsiManager.getInstance(module.getProject());

        RailsApp railsApp = RailsApp.fromModule(module);
        if (railsApp != null) {
            SprocketAssetsLoadPathManager assetsLoadPathManager = SprocketAssetsLoadPathManager.getInstance(railsApp);

            // With no referencing file the type stays null, and every root that has a descriptor
            // passes the type check.
            String type = fileWithReference != null ? SprocketsUtil.getAssetType(null, fileWithReference) : null;

            Set<VirtualFile> assetsRootPaths = assetsLoadPathManager.getAssetsRoots();
            for (VirtualFile rootFile : assetsRootPaths) {
                // Roots that are no longer valid, such as deleted directories, are skipped before
                // any PSI lookup.
                if (!rootFile.isValid()) continue;

                PsiDirectory psiDirectory = psiManager.findDirectory(rootFile);
                if (psiDirectory != null) {
                    assetsDirectories.add(psiDirectory);

                    // Merge "any" and suitable type of resource to the result
                    LoadPathDescriptor loadPathDescriptor = assetsLoadPathManager.getDescriptor(rootFile);
                    // A root without a descriptor still counts as an asset root but never joins
                    // the typed subset.
                    if (loadPathDescriptor != null) {
                        String rootFileType = loadPathDescriptor.getType();
                        // A root is kept if either type is unknown, the types match, or the root
                        // holds images; a root whose type differs from a known reference type is
                        // left out.
                        if (rootFileType == null || type == null || rootFileType.equals(type) || rootFileType.equals("images")) {
                            directoriesWithGivenType.add(psiDirectory);
                        }
                    }
                }
            }
        }

        return !directoriesWithGivenType.isEmpty() ? directoriesWithGivenType : assetsDirectories;
    }

    /**
     * The module is looked up from the file first, and from its PSI file if that fails; either way
     * Rails support on the module decides.
     */
    @Override
    public boolean isMine(@NotNull Project project, @NotNull VirtualFile file) {
        Module module = ModuleUtilCore.findModuleForFile(file, project);
        if (module == null) {
            final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            if (psiFile != null) {
                module = ModuleUtilCore.findModuleForPsiElement(psiFile);
            }
        }
        return module != null && RailsFacetUtil.hasRailsSupport(module);
    }
}
