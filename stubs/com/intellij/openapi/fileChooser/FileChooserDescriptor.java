// Stand-in for the host platform: what a file chooser lets the user pick.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor extends com.intellij.openapi.util.UserDataHolderBase {
  private final boolean chooseFiles;
  private final boolean chooseFolders;
  private final boolean chooseJars;
  private final boolean chooseMultiple;
  private String title;
  private String description;

  /**
   * This stub drops chooseJarsAsFiles and chooseJarContents, which the platform's descriptor keeps
   * and uses to decide how a chooser treats archives.
   */
  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
    this.chooseFiles = chooseFiles;
    this.chooseFolders = chooseFolders;
    this.chooseJars = chooseJars;
    this.chooseMultiple = chooseMultiple;
  }

  public FileChooserDescriptor withTitle(String title) {
    this.title = title;
    return this;
  }

  public FileChooserDescriptor withDescription(String description) {
    this.description = description;
    return this;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public boolean isChooseFiles() {
    return chooseFiles;
  }

  public boolean isChooseFolders() {
    return chooseFolders;
  }

  public boolean isChooseMultiple() {
    return chooseMultiple;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  private boolean showHiddenFiles;
  private java.util.List<com.intellij.openapi.vfs.VirtualFile> roots = java.util.List.of();

  public FileChooserDescriptor withShowHiddenFiles(boolean showHiddenFiles) {
    this.showHiddenFiles = showHiddenFiles;
    return this;
  }

  private boolean treeRootVisible;

  public FileChooserDescriptor withRoots(com.intellij.openapi.vfs.VirtualFile... roots) {
    setRoots(roots);
    return this;
  }

  public FileChooserDescriptor withTreeRootVisible(boolean treeRootVisible) {
    this.treeRootVisible = treeRootVisible;
    return this;
  }

  public void setRoots(com.intellij.openapi.vfs.VirtualFile... roots) {
    this.roots = java.util.List.of(roots);
  }
}
