/*
 * Gives each Ruby file the icon of its primary declaration. It looks up the file's PSI through the
 * project's PsiManager. Any file without a project, without an RFile or without a primary
 * declaration gets null. Being DumbAware, the platform may call it while indexes are still being
 * built.
 */
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.ide.FileIconProvider;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public final class RubyFileIconProvider implements FileIconProvider, DumbAware {

  @Nullable
  @Override
  public Icon getIcon(@NotNull final VirtualFile virtualFile, final int flags, @Nullable final Project project) {
    // Without a project there is no PsiManager to look up the file's PSI, so no icon is offered.
    if (project == null) {
      return null;
    }
    if (FileTypeRegistry.getInstance().isFileOfType(virtualFile, RubyFileType.RUBY)) {
      // tryCast yields null when no PSI file is found or when it is not an RFile.
      final RFile rFile = ObjectUtils.tryCast(PsiManager.getInstance(project).findFile(virtualFile), RFile.class);
      if (rFile == null) {
        return null;
      }
      // doIfNotNull returns null when there is no primary declaration. Otherwise the declaration
      // is cast to RElementWithFQN and asked for its icon with flags 0, not the caller's flags.
      return ObjectUtils.doIfNotNull(rFile.getPrimaryDeclaration(),
        declaration -> ((RElementWithFQN)declaration).getIcon(0));
    }
    return null;
  }
}
