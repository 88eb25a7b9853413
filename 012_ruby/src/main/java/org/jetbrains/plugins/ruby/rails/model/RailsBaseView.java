package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * A template file rendered for a controller or mailer: a view, a partial, a layout or a mailer template.
 */
public interface RailsBaseView {
  /**
   * Never null, unlike getPsiFile, which is null when no PSI file exists for the template.
   */
  @NotNull
  VirtualFile getFile();

  @Nullable
  PsiFile getPsiFile();

  /**
   * The controller or mailer the template belongs to, or null when none is found.
   */
  @Nullable
  RailsViewOwner getViewOwner();

  /**
   * The method of the view owner that renders the template, or null.
   */
  @Nullable
  RMethod getMethod();
}
