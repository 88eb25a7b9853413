/*
 * Accepts a virtual file either by file type (Ruby, ERB, Rails view template types recognized by
 * ViewsConventions, or YAML) or by having a Ruby-language PSI tree in its view provider.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.plugins.ruby.erb.ErbFileType;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public final class RubyProblemFileHighlightFilter implements Condition<VirtualFile> {
  private final Project myProject;

  public RubyProblemFileHighlightFilter(final Project project) {
    myProject = project;
  }

  @Override
  public boolean value(final VirtualFile virtualFile) {
    final FileType fileType = virtualFile.getFileType();

    // YAML is matched by the file type's name string, not by a type constant.
    if (fileType == RubyFileType.RUBY ||
        fileType == ErbFileType.ERB ||
        ViewsConventions.isTemplateFileType(fileType) ||
        fileType.getName().equals("YAML")) {
      return true;
    }

    // Starts at FALSE, so a file with no PSI file ends up rejected.
    final Ref<Boolean> canProcessRef = new Ref<>(Boolean.FALSE);
    // The PSI lookup runs inside a read action, and the Ref carries its result out of the lambda.
    ApplicationManager.getApplication().runReadAction(() -> {
      final PsiFile psiFile = PsiManager.getInstance(myProject).findFile(virtualFile);
      canProcessRef.set(psiFile != null && psiFile.getViewProvider().getPsi(RubyLanguage.INSTANCE) != null);
    });
    return canProcessRef.get();
  }
}
