/*
 * Flags a Ruby file whose module has no Ruby SDK, or whose SDK is not a RubySdkType or fails its
 * valid-path check, and offers a fix that opens the Ruby project settings. It extends
 * RubyInspectionVisitor directly rather than going through RubyBaseInspection, so the visitor's
 * inspection link is never set and only the plain registerProblem helpers are used.
 */
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.support.UIUtil;

public final class RubyInterpreterInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new Visitor(holder);
  }

  private static final class Visitor extends RubyInspectionVisitor {
    Visitor(@NotNull ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRFile(@NotNull RFile rFile) {
      super.visitRFile(rFile);
      // A file outside any module gets no check at all.
      final com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(rFile);
      // A Ruby file that is the base-language root of a template view provider is not checked.
      if (rFile.getViewProvider() instanceof TemplateLanguageFileViewProvider &&
          rFile.getLanguage() == rFile.getViewProvider().getBaseLanguage()) {
        return;
      }
      if (module != null) {
        final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
        if (sdk == null) {
          // Reported on the whole file; the RFile exemption in registerProblem lets an empty file
          // be flagged too.
          registerProblem(rFile, RBundle.message("inspection.invalid.interpreter.not.configured"), new ConfigureInterpreterFix());
        }
        else {
          final SdkTypeId sdkType = sdk.getSdkType();
          // A non-Ruby SDK type and an invalid path produce the same message.
          if (!(sdkType instanceof RubySdkType) || !((RubySdkType)sdkType).sdkHasValidPath(sdk)) {
            registerProblem(rFile, RBundle.message("inspection.invalid.interpreter.configured"), new ConfigureInterpreterFix());
          }
        }
      }
    }
  }

  private static final class ConfigureInterpreterFix implements LocalQuickFix {
    @Override
    public @NotNull String getFamilyName() {
      return RBundle.message("inspection.invalid.interpreter.quick.fix.name");
    }

    @Override
    public boolean startInWriteAction() {
      return false;
    }

    @Override
    public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
      return IntentionPreviewInfo.EMPTY;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      UIUtil.openRubyProjectSettings(project);
    }
  }
}
