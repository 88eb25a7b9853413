/*
 * Local inspection that returns RbenvGemsetVisitor only when every precondition holds, and
 * otherwise the empty visitor, so that nothing is reported. In order, the file must match the
 * config-file pattern, RBENV_PLUGIN_INSTALLED must be true, and the file must belong to a module.
 * That module's Ruby SDK must exist and be an rbenv SDK, and the module must have a gemset config
 * file that is this very file. The first failing check ends the method.
 */
package org.jetbrains.plugins.ruby.gem.module.rbenv;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetReferenceContributor;

public final class RbenvGemsetsConfigInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    PsiFile file = holder.getFile();
    // The pattern test needs only the file, so it runs before any module or SDK lookup.
    if (!RbenvGemsetReferenceContributor.Holder.CONFIG_FILE.accepts(file)) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }

    if (!RbenvGemsetManager.RBENV_PLUGIN_INSTALLED.getValue()) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }

    final Module module = ModuleUtilCore.findModuleForPsiElement(file);
    if (module == null) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk == null) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }
    if (!RbenvGemsetManager.isRbenvSdk(sdk)) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }
    final VirtualFile gemsetConfig = RbenvGemsetManager.getConfigVirtualFile(module);
    if (gemsetConfig == null) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }
    // Matching the pattern is not enough. A file whose virtual file compares unequal to the
    // module's own config file is skipped.
    if (VirtualFileUtil.compareVirtualFiles(file.getVirtualFile(), gemsetConfig) != 0) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }
    return new RbenvGemsetVisitor(holder);
  }
}
