/*
 * Quick fix that creates a local rbenv gemset with the given name for the module. If creation
 * yields a gemset file, the fix passes that file to the gemset manager to be excluded and updated.
 */
package org.jetbrains.plugins.ruby.gem.module.rbenv;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

public class RbenvLocalGemsetFix extends RbenvGemsetSaveQuickFix {
  private final String myLocalGemsetName;

  public RbenvLocalGemsetFix(Module module, String localGemsetName) {
    super(module);
    myLocalGemsetName = localGemsetName;
  }

  @Override
  public @NotNull @Nls String getFamilyName() {
    // The gemset name is passed into the message, so the fix title names the gemset that would be
    // created.
    return RBundle.message("ruby.rbenv.local.gemset.create.inspection.fix.name", myLocalGemsetName);
  }

  @Override
  public void applyFix() {
    VirtualFile gemSet = RbenvGemsetManager.createLocalGemset(myModule, myLocalGemsetName);
    // When creation returns no file, the fix stops here and never asks for exclude or update.
    if (gemSet == null) return;
    RbenvGemsetManager.excludeAndUpdateLocalGemset(myModule, gemSet);
  }
}
