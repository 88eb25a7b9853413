/*
 * Validates controller names the same way as other entities, passing no default name, and adds the
 * path of the target directory relative to the controllers folder.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions.special;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;

public class ControllerInputValidator extends ActionContainerInputValidator {
  public ControllerInputValidator(@NotNull SimpleGeneratorAction generatorAction,
                                  @NotNull Module module,
                                  @Nullable PsiDirectory directory) {
    super("Controller", generatorAction, module, directory, null);
  }

  @Override
  public @Nullable String getRelativePath() {
    // With no target directory there is nothing to resolve.
    if (myDirectory == null) {
      return null;
    }

    String url = myDirectory.getVirtualFile().getUrl();
    // A null result means the directory's URL could not be matched to a controllers directory of
    // the module, so no path is given.
    String path = ControllersConventions.getControllerCorrespondingDir(url, myModule);
    if (path == null) {
      return null;
    }

    return ControllersConventions.getRelativePathOfControllerFolder(path, myModule);
  }
}
