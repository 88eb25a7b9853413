/*
 * Resolves a string argument that names a file, or optionally a directory, inside a Rails
 * application to its PSI element. resolveReference chooses its search roots in one of three ways:
 * from a named root method, from the application root for absolute or global-only paths, or from
 * the directory of the argument's own file for relative paths. It then scans the directory part of
 * the path under each root for a child that matches the last segment. Arguments that need a
 * warning get a file warning that quotes the argument.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class FileRefParam extends ParamDefBase {
  protected boolean globalOnly;
  protected String rootMethod;
  protected boolean directory;

  /**
   * @param globalOnly  allow only absolute paths.
   * @param rootMethod  allow to stipulate root method: view_root, controller_root, model_root.
   * @param directory   if true then we also can return directory also.
   */
  public FileRefParam(boolean globalOnly, @Nullable String rootMethod, boolean directory) {
    this.globalOnly = globalOnly;
    this.rootMethod = rootMethod;
    this.directory = directory;
  }

  @Override
  @Nullable
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    String text = elementText(context);
    // An empty path resolves to nothing, and this check is also what makes the charAt below safe.
    if (text.isEmpty()) return null;

    boolean abs = text.charAt(0) == '/';
    if (globalOnly && !abs) return null;

    RailsApp app = railsApp(context);
    if (app == null) return null;
    List<VirtualFile> roots = null;

    if (rootMethod != null) {
      // An unknown root method name leaves roots null, so resolution fails instead of falling back
      // to other roots.
      roots = switch (rootMethod) {
        case "view_root" -> viewRoots(context);
        case "model_root" -> modelRoots(context);
        case "controller_root" -> controllerRoots(context);
        default -> null;
      };
    }
    else if (globalOnly || abs) {
      roots = ContainerUtil.createMaybeSingletonList(app.getRailsApplicationRoot());
      // The leading slash is dropped so the path becomes relative to the application root:
      // "/app/views" becomes "app/views".
      if (abs) text = text.substring(1);
    }
    else {  //relative path
      VirtualFile activeFile = context.getArgumentElement().getContainingFile().getVirtualFile();
      roots = ContainerUtil.createMaybeSingletonList(activeFile != null ? activeFile.getParent() : null);
    }

    if (roots == null || roots.isEmpty()) return null;

    int last = text.lastIndexOf('/');
    for (VirtualFile root : roots) {
      // For text "views/users/index", last is 11, so the folder "views/users/" is looked up and
      // the mask is "index". If there is no slash, the root itself is scanned with the whole text
      // as the mask.
      VirtualFile vFile = last > 0 ? root.findFileByRelativePath(text.substring(0, last + 1)) : root;
      if (vFile == null) continue;
      String mask = last > 0 ? text.substring(last + 1) : text;
      for (VirtualFile child : vFile.getChildren()) {
        PsiManager manager = PsiManager.getInstance(context.getProject());
        String name = child.getName();

        if (directory && mask.equals(name)) {
          return manager.findDirectory(child);
        }
        else {
          // Files match by prefix up to a dot. Mask "index" finds "index.html.erb" but not
          // "indexes.rb", and the first matching child in the listing is returned.
          if (name.indexOf(mask + ".") == 0) {
            return manager.findFile(child);
          }
        }
      }
    }

    return null;
  }
  @Override
  public InspectionResult warningInspection(RubyCallArgumentContext context, RPsiElement argument) {
    String message = RBundle.message("inspection.paramdef.file.warning", ParamDef.getTextPresentationForPsiElement(argument));
    return InspectionResult.createWarningResult(argument, message);
  }
}
