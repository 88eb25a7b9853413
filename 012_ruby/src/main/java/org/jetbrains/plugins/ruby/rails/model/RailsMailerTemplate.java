/*
 * Represents a view file belonging to a mailer. A file qualifies when its parent folder, taken
 * relative to app/views, resolves to a mailer. The owner is not stored: getViewOwner re-resolves
 * it from the file on each call. getMethod then looks up the method named after the template in
 * the owner's class.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class RailsMailerTemplate extends RailsFileItem implements RailsBaseView {
  RailsMailerTemplate(@NotNull final VirtualFile viewFile, final Module module){
    super(viewFile, module);
  }

  @Nullable
  public static RailsMailerTemplate fromFile(final PsiFile file){
    final RailsApp app = RailsApp.fromPsiElement(file);
    if (app == null) return null;
    final VirtualFile vFile = RubyPsiUtil.getVirtualFileFromElement(file);
    if (vFile == null) return null;
    if (findMailerFile(app, vFile) == null) return null;
    return new RailsMailerTemplate(vFile, app.getModule());
  }

  @Nullable
  private static VirtualFile findMailerFile(@NotNull final RailsApp app, @NotNull final VirtualFile templateFile) {
    final VirtualFile parent = templateFile.getParent();
    // A file without a parent folder cannot name a mailer.
    if (parent == null) return null;
    // The parent folder's path relative to app/views serves as the mailer's qualified name; null
    // when the folder lies outside app/views.
    final String mailerName = app.getPaths().getRelativePath("app/views", parent.getUrl());
    if (mailerName == null) return null;
    return ObjectUtils.doIfNotNull(RailsMailer.fromQualifiedName(app.getModule(), mailerName), RailsMailer::getFile);
  }

  @Override
  public RailsMailer getViewOwner() {
    RailsApp app = getApp();
    // Goes from the template to the mailer's file and then through fromFile, which picks the first
    // mailer class in that file; a null mailer file gives null.
    return RailsMailer.fromFile(getModule(), findMailerFile(app, getFile()));
  }

  @Override
  public RMethod getMethod(){
    final RailsMailer mailer = getViewOwner();
    // Null when there is no owner; otherwise the method is found by this template's name.
    return mailer == null ? null : mailer.getRClass().findMethodByName(getName());
  }
}
