package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.bundler.BundleConfig;
import org.jetbrains.plugins.ruby.gem.bundler.BundleConfigServiceImpl;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/**
 * Gems Bundler installed under the bundle path (BUNDLE_PATH) of the module's bundle config, in the folder of the
 * module's SDK: {@code <bundle path>/<sdk type>/<gem version>}, laid out as the per-SDK folders of {@code tmp/isolate}.
 */
public class BundlerGemsProvider extends GemsWithSpecsProvider {
  @Override
  protected @Nullable VirtualFile getGemPathDirectory(Module module) {
    // A disposed module has no gem folder.
    if (module.isDisposed()) return null;
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    BundleConfig config = BundleConfigServiceImpl.getInstance(module.getProject()).getConfig(module);
    VirtualFile bundlePath = config != null ? config.getBundlePathVirtualFile() : null;
    // Without an SDK or a bundle path there is no folder to look in.
    if (sdk == null || bundlePath == null) return null;
    // Null when that folder does not exist.
    return bundlePath.findFileByRelativePath(BundlerUtil.getSdkTypeStr(sdk) + "/" + BundlerUtil.getGemSdkVersion(sdk));
  }
}
