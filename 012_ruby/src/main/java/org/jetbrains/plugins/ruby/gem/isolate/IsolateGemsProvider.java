/*
 * Points the specs-based gem provider at an isolated gem directory. Under the first content root
 * that has tmp/isolate, it prefers a child named from the SDK type string and gem version joined
 * by a dash, and falls back to tmp/isolate itself. Returns null for a disposed module, for a
 * module without a Ruby SDK, or when no root has the directory.
 */
package org.jetbrains.plugins.ruby.gem.isolate;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.rails.gems.GemsWithSpecsProvider;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public final class IsolateGemsProvider extends GemsWithSpecsProvider {

  private static final String DEFAULT_ISOLATION = "tmp/isolate";

  @Override
  protected VirtualFile getGemPathDirectory(Module module) {
    if (module.isDisposed()) return null;

    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk == null) return null;

    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      // Only the first root containing tmp/isolate is used. Later roots are never checked, even if
      // the SDK-specific child is missing here.
      VirtualFile isolation = root.findFileByRelativePath(DEFAULT_ISOLATION);
      if (isolation != null) {
        String sdkType = BundlerUtil.getSdkTypeStr(sdk);
        String version = BundlerUtil.getGemSdkVersion(sdk);
        VirtualFile sdkDir = isolation.findChild(sdkType + "-" + version);
        return sdkDir != null ? sdkDir : isolation;
      }
    }

    return null;
  }
}
