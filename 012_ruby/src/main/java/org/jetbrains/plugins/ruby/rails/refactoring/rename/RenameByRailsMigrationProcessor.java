/*
 * Keeps a migration's file name in step with its class. Only a class declared directly in a file
 * recognised as a migration qualifies. Renaming it renames the file by replacing the underscored
 * old class name at the end with the underscored new one, keeping any prefix before it.
 */
package org.jetbrains.plugins.ruby.rails.refactoring.rename;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.plugins.ruby.rails.model.RailsMigration;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.rename.RenameProcessor;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RenameByRailsMigrationProcessor extends RenameProcessor {

  @Override
  public boolean canProcessElement(PsiElement element) {
    if (element instanceof RClass) {
      final PsiElement parent = ((RClass) element).getParentContainer();
      return parent instanceof RFile && RailsMigration.fromFile((RFile) parent) != null;
    } else {
      return false;
    }
  }

  @Override
  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
    final RClass rClass = (RClass) element;
    final RFile file = (RFile) rClass.getParentContainer();
    assert file != null && RailsMigration.fromFile(file) != null : "Migration cannot be null here";

    final String fileName = file.getName();
    final Module module = ModuleUtilCore.findModuleForPsiElement(element);
    // For file "001_create_users.rb" and a class whose underscored name is "create_users",
    // lastIndexOf finds "create_users.rb" at 4, so the new file is "001_" plus the underscored new
    // name plus ".rb"; when the file name lacks that text, index is -1 and the file is not
    // renamed.
    final int index = fileName.lastIndexOf(NamingConventions.toUnderscoreCase(rClass.getName(), module) + ".rb");
    if (index != -1) {
      allRenames.put(file, fileName.substring(0, index) + NamingConventions.toUnderscoreCase(newName, module) + ".rb");
    }
  }
}
