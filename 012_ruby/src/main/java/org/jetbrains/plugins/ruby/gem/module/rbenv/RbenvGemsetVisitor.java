/*
 * Walks an rbenv gemset config file and reports problems, each with a quick fix. A named gemset
 * that the module's SDK lacks gets a create fix. A local gemset whose folder is missing gets a
 * create fix, and one whose folder exists but is not excluded from the project gets an exclusion
 * fix. At file level, the visitor suggests saving the config when the configured and current
 * gemset names differ, but only once every current gemset exists globally or locally. Elements
 * outside a module are skipped, and so are modules without a Ruby SDK for global gemsets and the
 * file check.
 */
package org.jetbrains.plugins.ruby.gem.module.rbenv;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemset;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvLocalGemset;

public class RbenvGemsetVisitor extends RbenvElementVisitor {
  /**
   * Receives every reported problem; it is supplied by the inspection that builds this visitor.
   */
  private final ProblemsHolder myHolder;

  public RbenvGemsetVisitor(ProblemsHolder holder) {
    myHolder = holder;
  }

  @Override
  public void visitGemset(@NotNull RbenvGemset gemset) {
    Module module = ModuleUtilCore.findModuleForPsiElement(gemset);
    if (module == null) {
      return;
    }
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk == null) {
      return;
    }
    final String gemsetName = gemset.getName();
    // Existence is checked against the module's SDK, and the message names that SDK so the user
    // sees where the gemset is missing.
    if (!RbenvGemsetManager.hasGemset(sdk, gemsetName)) {
      myHolder.registerProblem(
        gemset,
        RBundle.message("ruby.rbenv.gemset.inspection.fix.text", gemsetName, sdk.getName()),
        new RbenvGemsetCreateFix(module, gemsetName)
      );
    }
  }

  @Override
  public void visitLocalGemset(@NotNull RbenvLocalGemset localGemset) {
    Module module = ModuleUtilCore.findModuleForPsiElement(localGemset);
    if (module == null) {
      return;
    }

    String localGemsetName = localGemset.getName();
    // A null folder means the local gemset does not exist yet. A create fix is offered, and
    // checking stops because there is no folder to exclude.
    VirtualFile localGemsetFolder = RbenvGemsetManager.getLocalGemsetFolder(module, localGemsetName);
    if (localGemsetFolder == null) {
      myHolder.registerProblem(
        localGemset,
        RBundle.message("ruby.rbenv.local.gemset.create.inspection.fix.text", localGemsetName),
        new RbenvLocalGemsetFix(module, localGemsetName)
      );
      return;
    }

    ProjectFileIndex fileIndex = ProjectRootManager.getInstance(module.getProject()).getFileIndex();
    // A folder that is already excluded needs nothing, so no problem is reported for it.
    if (fileIndex.isExcluded(localGemsetFolder)) {
      return;
    }

    myHolder.registerProblem(
      localGemset,
      RBundle.message("ruby.rbenv.local.gemset.inspection.fix.text", localGemsetName),
      new RbenvLocalGemsetExclusionFix(module, localGemsetFolder)
    );
  }

  @Override
  public void visitFile(@NotNull PsiFile psiFile) {
    Module module = ModuleUtilCore.findModuleForPsiElement(psiFile);
    if (module == null) {
      return;
    }
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk == null) {
      return;
    }
    // no refresh suggestion while some listed gemset does not exist yet
    final Set<String> currentGemsets = RbenvGemsetManager.getCurrentGemsetsOnly(module);
    // A name counts as existing if the SDK has such a gemset or the module has a local gemset of
    // that name; a single missing name ends the check.
    for (String gemset : currentGemsets) {
      if (!RbenvGemsetManager.hasGemset(sdk, gemset) &&
          !RbenvGemsetManager.hasLocalGemset(module, gemset)) {
        return;
      }
    }

    final List<String> configuredNames = RbenvGemsetManager.getRbenvConfiguredGemsets(module, sdk);
    final List<String> currentNames = RbenvGemsetManager.getRbenvCurrentGemsets(module);

    // Both lists are sorted before comparing, so order does not matter but duplicates and extra
    // names do. For example, configured [b, a] and current [a, b] both become [a, b] and compare
    // to 0, so nothing is reported. Configured [a] and current [a, a] differ, so the save fix is
    // offered.
    if (ContainerUtil.compareLexicographically(ContainerUtil.sorted(configuredNames), ContainerUtil.sorted(currentNames)) != 0) {
      myHolder.registerProblem(
        myHolder.getFile(),
        RBundle.message("ruby.rbenv.gemset.refresh.libs.text"),
        new RbenvGemsetSaveQuickFix(module)
      );
    }
  }
}
