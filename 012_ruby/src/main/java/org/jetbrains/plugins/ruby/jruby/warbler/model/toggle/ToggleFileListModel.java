/*
 * Holds an ordered, changeable list of VirtualFile links plus two flags, fixed at construction,
 * saying whether files and whether directories may be linked. addFile does not check these flags,
 * so any filtering by kind rests with whoever adds files. getFileList hands out a new array, so
 * edits to that array do not reach the list.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.model.toggle;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents list links to files and directories; has property to show what types of links are allowed(files, directories)
 */
public class ToggleFileListModel {

  /**
   * Keeps insertion order and allows duplicates, and removeFile drops only the first matching
   * entry.
   */
  private final List<VirtualFile> fileList = new ArrayList<VirtualFile>();
  private final boolean isAllowFile;
  private final boolean isAllowDirectory;

  public ToggleFileListModel(final boolean allowFile, final boolean allowDirectory) {
    isAllowFile = allowFile;
    isAllowDirectory = allowDirectory;
  }

  @NotNull
  public VirtualFile[] getFileList() {
    // Copies element by element into a new VirtualFile array; an empty list yields a zero-length
    // array rather than null.
    final Object[] source = fileList.toArray();
    final VirtualFile[] target = new VirtualFile[source.length];
    for (int i = 0; i < source.length; i++) {
      target[i] = (VirtualFile)source[i];
    }
    return target;
  }

  public void addFile(@NotNull final VirtualFile file) {
    fileList.add(file);
  }

  public void removeFile(@NotNull final VirtualFile file) {
    fileList.remove(file);
  }

  public boolean isAllowFile() {
    return isAllowFile;
  }

  public boolean isAllowDirectory() {
    return isAllowDirectory;
  }

  public boolean contains(@NotNull final VirtualFile file) {
    return fileList.contains(file);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final ToggleFileListModel that = (ToggleFileListModel)o;

    if (isAllowDirectory != that.isAllowDirectory) return false;
    if (isAllowFile != that.isAllowFile) return false;
    // Order counts here: the same files in a different order make the two models unequal.
    if (!fileList.equals(that.fileList)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the list hash with both flags so that models equal under equals also share a hash.
    int result = fileList.hashCode();
    result = 31 * result + (isAllowFile ? 1 : 0);
    result = 31 * result + (isAllowDirectory ? 1 : 0);
    return result;
  }
}
