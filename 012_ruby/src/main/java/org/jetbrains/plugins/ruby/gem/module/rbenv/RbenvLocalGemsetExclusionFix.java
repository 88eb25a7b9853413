/*
 * Quick fix for a local gemset folder that exists but is not excluded from the project. Applying
 * it has RbenvGemsetManager exclude the folder and update the local gemset, after which the base
 * class saves the module's gemset config file. The shown name includes the folder's name, while
 * the family name is fixed.
 */
package org.jetbrains.plugins.ruby.gem.module.rbenv;

import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

public class RbenvLocalGemsetExclusionFix extends RbenvGemsetSaveQuickFix {
  /**
   * Holds the folder itself, not a name; the constructor parameter localGemsetName receives this
   * VirtualFile.
   */
  private final VirtualFile myGemsetFolder;

  public RbenvLocalGemsetExclusionFix(Module module, VirtualFile localGemsetName) {
    super(module);
    myGemsetFolder = localGemsetName;
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getName() {
    return RBundle.message("ruby.rbenv.local.gemset.inspection.fix.name", myGemsetFolder.getName());
  }

  @Override
  public @NotNull @IntentionFamilyName @Nls String getFamilyName() {
    return RBundle.message("ruby.rbenv.local.gemset.inspection.fix.family.name");
  }

  @Override
  public void applyFix() {
    RbenvGemsetManager.excludeAndUpdateLocalGemset(myModule, myGemsetFolder);
  }
}
