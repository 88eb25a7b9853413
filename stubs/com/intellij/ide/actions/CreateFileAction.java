// Stand-in for the host platform: the directories of a new file's relative path, made under a base directory.
package com.intellij.ide.actions;

import com.intellij.psi.PsiDirectory;

public final class CreateFileAction {
  private CreateFileAction() {
  }

  /** Splits "a/b/name" into the directory a/b under the base (made where missing) and the file name. */
  public static final class MkDirs {
    public final String newName;
    public final PsiDirectory directory;

    public MkDirs(String newName, PsiDirectory directory) {
      String name = newName.replace('\\', '/');
      PsiDirectory dir = directory;
      int slash;
      while ((slash = name.indexOf('/')) >= 0) {
        String part = name.substring(0, slash);
        name = name.substring(slash + 1);
        if (part.isEmpty() || part.equals(".")) continue;
        PsiDirectory sub = dir.findSubdirectory(part);
        dir = sub != null ? sub : dir.createSubdirectory(part);
      }
      this.newName = name;
      this.directory = dir;
    }
  }
}
