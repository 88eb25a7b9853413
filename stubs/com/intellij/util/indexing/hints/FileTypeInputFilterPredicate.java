// Stand-in for the host platform: an index input filter that accepts files by their type.
package com.intellij.util.indexing.hints;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.function.Predicate;

public class FileTypeInputFilterPredicate implements FileBasedIndex.InputFilter {
  private final FileTypeSubstitutionStrategy myStrategy;
  private final Predicate<? super FileType> myPredicate;

  public FileTypeInputFilterPredicate(FileTypeSubstitutionStrategy strategy, Predicate<? super FileType> predicate) {
    myStrategy = strategy;
    myPredicate = predicate;
  }

  @Override
  public boolean acceptInput(VirtualFile file) {
    // This stub ignores the substitution strategy.
    return myPredicate.test(file.getFileType());
  }
}
