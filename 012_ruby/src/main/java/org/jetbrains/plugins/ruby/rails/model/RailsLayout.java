/*
 * Models a Rails layout file and links it to the controller or mailer whose qualified name matches
 * the layout's path. The factory accepts a file only when three things hold: the module belongs to
 * a Rails app, the file passes the layout naming check, and the file lies under the app's
 * views/layouts folders. The owner is resolved once, at creation, and kept for the object's
 * lifetime; getController narrows it to a controller. Layouts are never partial and report no
 * method.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class RailsLayout extends RailsFileItem implements RailsLayoutOrView {
  /**
   * Null when neither a controller nor a mailer matches the layout's qualified name.
   */
  @Nullable private final RailsViewOwner myViewOwner;

  protected RailsLayout(@NotNull final VirtualFile layoutFile, final Module module, @Nullable final RailsViewOwner viewOwner) {
    super(layoutFile, module);
    myViewOwner = viewOwner;
  }

  @Nullable
  public static RailsLayout fromFile(final PsiFile file) {
    final VirtualFile vFile = RubyPsiUtil.getVirtualFileFromElement(file);
    // Resolves the virtual file and module from the PSI element and delegates; a PSI file with no
    // virtual file yields null.
    return (vFile == null) ? null : fromFile(vFile, ModuleUtilCore.findModuleForPsiElement(file));
  }

  @Nullable
  public static RailsLayout fromFile(final VirtualFile layoutFile, final Module module) {

    final RailsApp app = RailsApp.fromModule(module);
    if (app == null) return null;

    if (!ViewsConventions.isLayoutFile(layoutFile)) return null;

    // The file must sit under one of the folders found for app/views plus layouts; a layout-named
    // file elsewhere is rejected.
    if (!VfsUtilCore.isUnderFiles(layoutFile, app.getPaths().findFiles("app/views", "layouts"))) {
      return null;
    }

    final String relativePath = ViewsConventions.getRelativePathOfLayoutsFolder(layoutFile.getParent().getUrl(), module);
    final String layoutName = ViewsConventions.getViewOrLayoutNameByFileName(FileUtilRt.getNameWithoutExtension(layoutFile.getName()));
    // With relative path "admin" and layout name "users" this gives "admin/users"; an empty or
    // null relative path leaves just the layout name.
    final String fullyQualifiedName = StringUtil.isEmpty(relativePath) ? layoutName : relativePath + "/" + layoutName;
    // Controllers take precedence, and a mailer is only tried when no controller matches; with
    // neither, a layout is still built with a null owner.
    RailsViewOwner controllerOrMailer = RailsController.fromQualifiedName(module, fullyQualifiedName);
    if (controllerOrMailer == null) {
      controllerOrMailer = RailsMailer.fromQualifiedName(module, fullyQualifiedName);
    }
    return new RailsLayout(layoutFile, module, controllerOrMailer);
  }

  @Override
  @Nullable
  public RailsController getController() {
    // Null when the owner is a mailer or is absent.
    return ObjectUtils.tryCast(myViewOwner, RailsController.class);
  }

  @Override
  public boolean isPartial() {
    return false;
  }

  @Nullable
  @Override
  public RailsViewOwner getViewOwner() {
    return myViewOwner;
  }

  @Nullable
  @Override
  public RMethod getMethod() {
    // A layout is not tied to an action method, so this is always null.
    return null;
  }
}
