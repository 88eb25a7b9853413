/*
 * Decides whether a module manages gems with Isolate and finds its Isolate script, reusing the
 * Rake-based infrastructure with the isolate:env task. getIsolateFile scans each content root's
 * direct children, then config/isolate.rb, and returns the first match that PSI resolves to a Ruby
 * file. isApplicable also requires an experimental feature flag.
 */
package org.jetbrains.plugins.ruby.gem.isolate;

import com.intellij.openapi.application.Experiments;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.module.RakeBasedGemInfrastructure;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public final class IsolateGemInfrastructure extends RakeBasedGemInfrastructure {

  private static final String ISOLATE_FILE = "Isolate";
  private static final String CONFIG_ISOLATE_FILE = "config/isolate.rb";

  @Override
  public boolean isApplicable(Module module) {
    // The flag is checked first, so the file scan is skipped when legacy support is off.
    return Experiments.getInstance().isFeatureEnabled("ruby.legacy.isolate.support") && getIsolateFile(module) != null;
  }

  @Override
  protected String getRakeTaskName() {
    return "isolate:env";
  }

  public static @Nullable RFile getIsolateFile(Module module) {
    if (module == null || module.isDisposed()) return null;

    // Within a root, a top-level Isolate file wins over config/isolate.rb. A root with neither
    // falls through to the next root.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      for (VirtualFile file : root.getChildren()) {
        if (isIsolate(file)) {
          // PSI lookup needs read access, hence ReadAction.compute.
          PsiFile psi = ReadAction.compute(() -> PsiManager.getInstance(module.getProject()).findFile(file));
          if (psi instanceof RFile) {
            return (RFile)psi;
          }
        }
      }

      VirtualFile file = root.findFileByRelativePath(CONFIG_ISOLATE_FILE);
      PsiFile psi = file == null ? null : ReadAction.compute(() -> PsiManager.getInstance(module.getProject()).findFile(file));
      if (psi instanceof RFile) {
        return (RFile)psi;
      }
    }

    return null;
  }

  public static boolean isIsolate(@Nullable VirtualFile source) {
    // Matches files named Isolate in any letter case and with any extension, e.g. isolate.rb or
    // ISOLATE. Directories never match.
    return source != null && !source.isDirectory() && ISOLATE_FILE.equalsIgnoreCase(source.getNameWithoutExtension());
  }
}
