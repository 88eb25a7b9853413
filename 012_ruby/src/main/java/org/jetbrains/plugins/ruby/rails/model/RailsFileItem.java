/*
 * Binds a Rails item to one fixed virtual file and lets the IDE open it. The PSI is looked up from
 * the file on each call. The name comes from the view and layout naming conventions, and three
 * checks report the template kind from the file type or extension.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.langs.RJSFileType;
import org.jetbrains.plugins.ruby.rails.langs.RXMLFileType;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;

public abstract class RailsFileItem extends RailsFileBasedItem implements Navigatable {
  @NotNull
  protected final VirtualFile myFile;

  protected RailsFileItem(@NotNull VirtualFile viewFile, Module module) {
    super(module);
    myFile = viewFile;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  @Nullable
  public PsiFile getPsiFile() {
    // Returns null when the PSI manager yields no PSI for the file.
    return PsiManager.getInstance(myModule.getProject()).findFile(myFile);
  }

  public String getName() {
    return ViewsConventions.getViewOrLayoutNameByFileName(getFile().getName());
  }

  public boolean isRJS() {
    return myFile.getFileType() instanceof RJSFileType;
  }

  public boolean isBuilder() {
    return myFile.getFileType() instanceof RXMLFileType;
  }

  public boolean isJBuilder() {
    // Unlike the two checks above, this one tests the raw extension, so it matches any file ending
    // in .jbuilder whatever file type is registered for it.
    return "jbuilder".equals(myFile.getExtension());
  }

  @Override
  public void navigate(final boolean requestFocus) {
    // Offset -1 opens the file without moving the caret to a specific position.
    PsiNavigationSupport.getInstance().createNavigatable(myModule.getProject(), myFile, -1).navigate(requestFocus);
  }

  @Override
  public boolean canNavigate() {
    // Both checks build a fresh descriptor for the file alone, not for a position within it.
    return new OpenFileDescriptor(myModule.getProject(), myFile).canNavigate();
  }

  @Override
  public boolean canNavigateToSource() {
    return new OpenFileDescriptor(myModule.getProject(), myFile).canNavigateToSource();
  }
}
