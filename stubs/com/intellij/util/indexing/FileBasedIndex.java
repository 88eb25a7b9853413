// Stand-in for the host platform: the file-based indexes. Nothing is indexed here: lookups find no data.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.SearchScope;

public class FileBasedIndex {
  private static final FileBasedIndex INSTANCE = new FileBasedIndex();

  public static FileBasedIndex getInstance() {
    return INSTANCE;
  }

  /** Counts changes of the index; nothing is indexed here, so it stays 0. */
  public long getIndexModificationStamp(ID<?, ?> indexId, Project project) {
    return 0;
  }

  public static int getFileId(VirtualFile file) {
    // Path hash in this stub, where the platform uses the file's own id.
    return file.getPath().hashCode();
  }

  public <V> V getSingleEntryIndexData(ID<Integer, V> id, VirtualFile file, Project project) {
    return null;
  }

  /** Gives each file's value of the key to the processor until it answers false; nothing is indexed here. */
  public <K, V> boolean processValues(ID<K, V> indexId, K dataKey, VirtualFile inFile, ValueProcessor<? super V> processor,
                                      SearchScope filter) {
    return true;
  }

  /** The values of the key in the files of the scope; nothing is indexed here. */
  public <K, V> java.util.List<V> getValues(ID<K, V> indexId, K dataKey, com.intellij.psi.search.GlobalSearchScope filter) {
    return java.util.List.of();
  }

  @FunctionalInterface
  public interface ValueProcessor<V> {
    boolean process(VirtualFile file, V value);
  }

  @FunctionalInterface
  public interface InputFilter {
    boolean acceptInput(VirtualFile file);
  }
}
