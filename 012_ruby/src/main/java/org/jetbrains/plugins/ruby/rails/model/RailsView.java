/*
 * Represents a view template under app/views, outside the shared folder, together with the
 * controller it belongs to and the action its file name maps to. fromFile rejects directories and
 * root files, modules without Rails support or a Rails facet configuration, files outside
 * app/views or inside app/views/shared, and files under app/views/layouts that have no
 * conventional controller. getAction and getMethod resolve the action from the file's base name
 * within the controller class. isPartial reuses RailsPartialView's name check.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.facet.Facet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecViewTest;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class RailsView extends RailsFileItem implements RailsLayoutOrView {
    private final RailsController myController;

    RailsView(VirtualFile viewFile, Module module, RailsController controller) {
        super(viewFile, module);
        myController = controller;
    }

    @Nullable
    public static RailsView fromFile(PsiFile file) {
        final VirtualFile vFile = RubyPsiUtil.getVirtualFileFromElement(file);
        return vFile == null ? null : fromFile(vFile, ModuleUtilCore.findModuleForPsiElement(file));
    }

    @Nullable
    public static RailsView fromFile(@NotNull VirtualFile file, @Nullable Module module) {
        // A file with no parent or a directory can never be a view template.
        if (file.getParent() == null || file.isDirectory()) {
            return null;
        }
        if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
            return null;
        }
        BaseRailsFacetConfiguration config =
                ObjectUtils.doIfNotNull(BaseRailsFacet.getInstance(module), Facet::getConfiguration);
        if (config == null) {
            return null;
        }

        RailsPaths railsPaths = RailsPaths.getInstance(module);
        if (!VfsUtilCore.isUnderFiles(file, railsPaths.findFiles("app/views"))) {
            return null;
        }
        // Files under app/views/shared are excluded even though they also lie under app/views.
        if (VfsUtilCore.isUnderFiles(file, railsPaths.findFiles("app/views", "shared"))) {
            return null;
        }
        final RClass controllerClass = ControllersConventions.getControllerByViewFile(module, file);
        final RailsController controller;
        if (controllerClass != null) {
            controller = RailsController.fromClass(controllerClass, RailsApp.fromModule(module));
        } else {
            // views under layouts without an owning controller are not plain views
            if (VfsUtilCore.isUnderFiles(file, railsPaths.findFiles("app/views", "layouts"))) {
                return null;
            }
            // The fallback returns null for names that are not partial names, so a plain view with
            // no conventional controller gets a null controller.
            controller = RailsPartialView.createControllerByPartialView(file, module);
        }
        return new RailsView(file, module, controller);
    }

    @Override
    @Nullable
    public RailsController getController() {
        return myController;
    }

    @Nullable
    public RailsAction getAction() {
        RailsController controller = getController();

        if (controller == null) {
            return null;
        }

        // FileUtilRt strips only the last extension, so "index.html.erb" becomes "index.html";
        // ViewsConventions then reduces this to the view name used as the action name.
        String baseName = FileUtilRt.getNameWithoutExtension(myFile.getName());
        String actionName = ViewsConventions.getViewOrLayoutNameByFileName(baseName);

        // Looks up a method by that name in the controller class, allowing one that takes zero
        // arguments.
        RMethod actionMethod = RubyPsiUtil.getMethodWithPossibleZeroArgsByName(controller.myClass, actionName);

        return actionMethod != null ? RailsAction.fromControllerMethod(controller, actionMethod) : null;
    }

    @Nullable
    public RailsRSpecViewTest getSpecTest() {
        return RailsRSpecViewTest.fromView(this);
    }

    @Override
    public String toString() {
        return myFile.getName();
    }

    @Override
    public boolean isPartial() {
        // Builds a RailsPartialView only to apply the partial-name test; the object is then
        // discarded.
        return RailsPartialView.fromView(this) != null;
    }

    @Override
    public RailsViewOwner getViewOwner() {
        return myController;
    }

    @Override
    public RMethod getMethod() {
        // With no controller or no matching action method, the result is null.
        RailsAction action = getAction();
        return action != null ? action.getMethod() : null;
    }
}
