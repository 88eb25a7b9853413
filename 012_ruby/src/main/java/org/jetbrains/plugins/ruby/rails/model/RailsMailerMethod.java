/*
 * Ties a public instance method of a mailer class to its mailer and to the template files that
 * share the method's name. fromMethod rejects the method unless three things hold: it is a public,
 * non-singleton method, its parent container is a class, and RailsMailer.fromClass accepts that
 * class. getTemplates scans the mailer's template folders and keeps files whose view name equals
 * the method name.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * Class RailsMailerMethod - public methods of mailer are views
 *
 */

public class RailsMailerMethod extends RailsViewOwnerAction {

  private final RailsMailer myMailer;
  private final RMethod myMethod;

  RailsMailerMethod(@NotNull final RailsMailer mailer, @NotNull final RMethod method) {
    super(mailer.getModule());
    myMailer = mailer;
    myMethod = method;
  }

  @NotNull
  @Override
  public RailsMailer getViewOwner() {
    return myMailer;
  }

  /**
   * Returns {@link RailsMailerMethod} representing method or null
   * if method is not view
   *
   * @param method - RMethod
   * @return rails view
   */

  @Nullable
  public static RailsMailerMethod fromMethod(@NotNull RMethod method) {
    if (!validateMethod(method)) return null;
    // Only methods whose direct parent container is a class qualify.
    final RContainer container = method.getParentContainer();
    if (!(container instanceof RClass)) return null;
    final RailsMailer mailer = RailsMailer.fromClass((RClass)container);
    return (mailer != null) ? new RailsMailerMethod(mailer, method) : null;
  }

  private static boolean validateMethod(RMethod method) {
    // Singleton methods and any method whose visibility is not PUBLIC are rejected.
    return !(method instanceof RSingletonMethod) && method.getVisibility() == Visibility.PUBLIC;
  }

  /**
   * Returns list of {@link RailsMailerTemplate}
   *
   * @return templates in the mailer's template folders named after this method
   */
  public List<RailsMailerTemplate> getTemplates() {
    final List<RailsMailerTemplate> result = new ArrayList<>();
    for (VirtualFile folder : myMailer.getTemplatesFolders()) {
      // Only the direct children of each folder are scanned, not nested subfolders.
      for (VirtualFile f : folder.getChildren()) {
        // The file name is reduced to a view name by the views convention before it is compared
        // with the method name.
        String name = ViewsConventions.getViewOrLayoutNameByFileName(f.getName());
        if (name.equals(getName())) {
          // Each matching file in every folder is added, so matches from several template folders
          // all appear; no folders gives an empty list.
          result.add(new RailsMailerTemplate(f, getModule()));
        }
      }
    }
    return result;
  }

  @NotNull
  @Override
  public String getName() {
    return myMethod.getName();
  }
}
