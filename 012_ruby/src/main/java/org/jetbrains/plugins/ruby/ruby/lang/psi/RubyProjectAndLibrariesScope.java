/*
 * Narrows the project-and-libraries search scope for Ruby. Files under the gems root of a module's
 * Ruby SDK count only when they lie inside one of that root's gem lib directories, and all other
 * files are left to the base scope. The constructor scans every module's SDK roots once and stores
 * the match, which contains then checks.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.ProjectAndLibrariesScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public class RubyProjectAndLibrariesScope extends ProjectAndLibrariesScope {

  private VirtualFile myGemRoot;
  private List<VirtualFile> myGemLibRoots;

  RubyProjectAndLibrariesScope(Project project) {
    super(project);

    for (Module module : ModuleManager.getInstance(project).getModules()) {
      final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
      if (sdk != null) {
        for (VirtualFile root : RubySdkUtil.getSdkRoots(sdk)) {
          // When several modules or roots match, each match overwrites both fields, so only the
          // last gems root found is kept.
          if (GemUtil.isGemsRootUrl(root.getUrl())) {
            myGemRoot = root;
            myGemLibRoots = GemUtil.getAllGemsLibUrls(root);
          }
        }
      }
    }
  }

  @Override
  public boolean contains(@NotNull VirtualFile file) {
    if (myGemRoot != null && VfsUtilCore.isAncestor(myGemRoot, file, false)) {
      for (VirtualFile libDir : myGemLibRoots) {
        if (VfsUtilCore.isAncestor(libDir, file, false)) return true;
      }
      // A file under the gems root but outside every lib directory is excluded without consulting
      // the base scope.
      return false;
    }
    return super.contains(file);
  }
}
