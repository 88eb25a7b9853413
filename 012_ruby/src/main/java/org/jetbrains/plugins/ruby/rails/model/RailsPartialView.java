/*
 * Represents a partial view template, paired with its owning controller, or with none when the
 * partial is shared. Both factories accept a file only if its name passes
 * ViewsConventions.isPartialViewName. The file-based factory also requires a parent folder, a
 * module with Rails support, and a location under one of the app/views roots. It finds the
 * controller by the view-to-controller convention first and falls back to one derived from the
 * views subfolder. A partial has no action method.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class RailsPartialView extends RailsFileItem implements RailsBaseView {
    /**
     * Null marks a shared partial; isSharedPartialView and getViewOwner both rely on it.
     */
    private final RailsController myController;

    RailsPartialView(VirtualFile viewFile, Module module, RailsController controller) {
        super(viewFile, module);
        myController = controller;
    }

    @Nullable
    public static RailsPartialView fromFile(PsiFile file) {
        final VirtualFile vFile = RubyPsiUtil.getVirtualFileFromElement(file);
        return vFile == null ? null : fromFile(vFile, ModuleUtilCore.findModuleForPsiElement(file));
    }

    @Nullable
    public static RailsPartialView fromView(RailsView view) {
        VirtualFile file = view.getFile();
        if (!validatePartialName(file)) {
            return null;
        }

        Module module = view.getModule();
        RailsController controller = view.getController();

        return new RailsPartialView(file, module, controller);
    }

    @Nullable
    public static RailsPartialView fromFile(@NotNull VirtualFile file, @Nullable Module module) {
        // A file with no parent has no folder from which to derive a controller.
        if (file.getParent() == null) {
            return null;
        }
        if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
            return null;
        }
        if (!validatePartialName(file)) {
            return null;
        }

        RailsPaths railsPaths = RailsPaths.getInstance(module);
        // isUnderFiles accepts the file if it lies under any of the roots configured for
        // app/views.
        if (!VfsUtilCore.isUnderFiles(file, railsPaths.findFiles("app/views"))) {
            return null;
        }
        //noinspection TrivialFunctionalExpressionUsage
        final RailsController controller = ((Supplier<RailsController>)() -> {
            final RClass controllerClass = ControllersConventions.getControllerByViewFile(module, file);
            if (controllerClass != null) {
                return RailsController.fromClass(controllerClass);
            }
            return createControllerByPartialView(file, module);
        }).get();
        return new RailsPartialView(file, module, controller);
    }

    private static boolean validatePartialName(VirtualFile file) {
        return ViewsConventions.isPartialViewName(file.getName());
    }

    public boolean isSharedPartialView() {
        return myController == null;
    }

    @Nullable
    public RailsController getController() {
        return myController;
    }

    @Override
    public String toString() {
        return myFile.getName();
    }

    @Override
    public RailsViewOwner getViewOwner() {
        return myController;
    }

    @Override
    public RMethod getMethod() {
        // Partials are not bound to a controller action, so there is never a method.
        return null;
    }

    @Nullable
    protected static RailsController createControllerByPartialView(@NotNull VirtualFile file, @NotNull Module module) {
        String viewName = file.getName();

        // The name is checked again because RailsView.fromFile calls this for files that were
        // never validated as partials; for non-partial names it returns null.
        if (!ViewsConventions.isPartialViewName(viewName))
            return null;

        final VirtualFile viewFolder = file.getParent();

        // Without a parent folder there is no subfolder name to build a controller from.
        if (viewFolder == null)
            return null;

        return RailsController.createControllerByViewsSubfolder(file, module);
    }
}
