/*
 * Checks a name typed for a generated controller-like entity before the generator runs, showing an
 * error dialog and returning false when it fails. A name passes only if it is in underscored case
 * and converting it to camel case and back reproduces it exactly. The entity name fills the error
 * message, while the default name and relative path are kept for callers to read. Subclasses fix
 * the entity name and may override getRelativePath.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions.special;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorInputValidator;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class ActionContainerInputValidator extends SimpleGeneratorInputValidator {
  private final String myEntityName;
  private final String myDefaultName;

  public ActionContainerInputValidator(@NotNull String entityName,
                                       @NotNull SimpleGeneratorAction generatorAction,
                                       @NotNull Module module,
                                       @Nullable PsiDirectory directory,
                                       @Nullable String defaultName) {
    super(generatorAction, module, directory);
    myEntityName = entityName;
    myDefaultName = defaultName;
  }

  @Override
  public boolean checkInput(@NotNull String controllerName) {
    if (!NamingConventions.isInUnderscoredCaseExt(controllerName)) {
      showErrorDialog(RBundle.message("new.generate.entity.error.name.not.valid", controllerName, myEntityName));
      return false;
    }

    // The round trip catches names that are valid underscored case but would map to a different
    // class name and back, since the generator works from the converted form.
    String convertedName = NamingConventions.toUnderscoreCase(NamingConventions.toCamelCase(controllerName, myModule), myModule);

    // Only an exact match passes; any difference shows the asymmetrical-conversion error.
    if (controllerName.equals(convertedName)) {
      return true;
    }

    showErrorDialog(RBundle.message("new.generate.entity.error.name.asymmetrical.conversion", controllerName));
    return false;
  }

  public String getEntityName() {
    return myEntityName;
  }

  public String getDefaultName() {
    return myDefaultName;
  }

  /**
   * The base class gives no path; ControllerInputValidator overrides this.
   */
  public @Nullable String getRelativePath() {
    return null;
  }
}
