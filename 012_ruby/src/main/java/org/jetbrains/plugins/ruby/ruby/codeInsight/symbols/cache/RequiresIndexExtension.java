/*
 * Keeps a file-based index that stores, for each Ruby-type file, the list of require entries
 * computed from its PSI, and serializes that list as a count followed by path/relative pairs.
 * During indexing, each computed list is hashed and compared with the hash kept in memory for that
 * file id. When the hash differs, the new list is published on the application message bus through
 * RequireSetChangedListener. Callers read the stored list back with getValue, which never returns
 * null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.SingleEntryFileBasedIndexExtension;
import com.intellij.util.indexing.SingleEntryIndexer;
import com.intellij.util.indexing.hints.FileTypeInputFilterPredicate;
import com.intellij.util.indexing.hints.FileTypeSubstitutionStrategy;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.messages.Topic;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.AbstractRubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RequireInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiFileBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;

public final class RequiresIndexExtension extends SingleEntryFileBasedIndexExtension<List<RequireInfo>> {
  /**
   * Index identifier shared by getName and getValue, so reads and writes address the same
   * single-entry index, whose integer key is the file id.
   */
  @NotNull public static final ID<Integer, List<RequireInfo>> KEY = ID.create("RequiresIndexExtension");
  private static final ListDataExternalizer DATA_EXTERNALIZER = new ListDataExternalizer();
  private static final int VERSION = 1;
  /**
   * In-memory map from file id to the hash of the last list computed for that file, shared by all
   * indexer calls and guarded by synchronizing on itself.
   */
  private final Int2IntMap myResultHashesMap = new Int2IntOpenHashMap();

  @NotNull
  public static GlobalSearchScope getProcessedScope(@NotNull Project project) {
    // Scope covering the whole project, libraries included.
    return GlobalSearchScope.allScope(project);
  }

  @NotNull
  public static List<RequireInfo> getValue(@NotNull Project project, @NotNull VirtualFile virtualFile) {
    // The index holds no entry for files it did not process, so null is turned into an empty list
    // here.
    List<RequireInfo> data = FileBasedIndex.getInstance().getSingleEntryIndexData(KEY, virtualFile, project);
    return ContainerUtil.notNullize(data);
  }

  @Override
  @NotNull
  public ID<Integer, List<RequireInfo>> getName() {
    return KEY;
  }

  @Override
  @NotNull
  public SingleEntryIndexer<List<RequireInfo>> getIndexer() {
    return new SingleEntryIndexer<>(false) {
      @Override
      @NotNull
      protected List<RequireInfo> computeValue(@NotNull FileContent inputData) {
        // The second argument is the fallback when the registry key is absent, so processing is
        // skipped unless the key exists and is false.
        if (Registry.is("ruby.disable.require.processing", true)) {
          return Collections.emptyList();
        }
        VirtualFile virtualFile = inputData.getFile();
        PsiFile psiFile = inputData.getPsiFile();
        // Files whose PSI is not an RPsiFileBase are stored with an empty list.
        if (!(psiFile instanceof RPsiFileBase)) {
          return Collections.emptyList();
        }
        List<RequireInfo> newResult = RFileUtil.calculateRequireInfos(virtualFile, (RPsiFileBase)psiFile);
        int newHashCode = newResult.hashCode();
        int fileId = FileBasedIndex.getFileId(virtualFile);
        // Listeners are notified only when the result differs from the one last computed for this file
        boolean hasChanged;
        synchronized (myResultHashesMap) {
          // An absent file id reads as 0, so the first computation for a file counts as a change
          // unless its hash is 0; an empty list hashes to 1 and so is reported. Lists with equal
          // hashes count as unchanged.
          hasChanged = newHashCode != myResultHashesMap.get(fileId);
          if (hasChanged) {
            myResultHashesMap.put(fileId, newHashCode);
          }
        }
        // Publishing happens after the lock is released, so listeners run without holding the map.
        if (hasChanged) {
          ApplicationManager.getApplication().getMessageBus()
            .syncPublisher(RequireSetChangedListener.TOPIC)
            .notifySetMaybeChanged(virtualFile, newResult);
        }
        return newResult;
      }
    };
  }

  @NotNull
  public DataExternalizer<List<RequireInfo>> getValueExternalizer() {
    return DATA_EXTERNALIZER;
  }

  @Override
  public int getVersion() {
    return VERSION;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    // The file type is checked before substitution, so a file counts as Ruby by its own type
    // rather than a substituted one.
    return new FileTypeInputFilterPredicate(FileTypeSubstitutionStrategy.BEFORE_SUBSTITUTION, fileType -> fileType instanceof AbstractRubyFileType);
  }

  /**
   * Format per value: an int count, then for each entry its path as modified UTF-8 and its
   * relative flag as a boolean.
   */
  private static class ListDataExternalizer implements DataExternalizer<List<RequireInfo>> {
    @Override
    public void save(@NotNull DataOutput out, List<RequireInfo> value) throws IOException {
      out.writeInt(value.size());
      for (RequireInfo s : value) {
        out.writeUTF(s.getPath());
        out.writeBoolean(s.isRelative());
      }
    }

    @Override
    public List<RequireInfo> read(@NotNull DataInput in) throws IOException {
      // Reads fields in the same order save writes them; the two methods must change together.
      int n = in.readInt();
      ArrayList<RequireInfo> result = new ArrayList<>(n);
      for (int i = 0; i < n; i++) {
        result.add(new RequireInfo(in.readUTF(), in.readBoolean()));
      }
      return result;
    }
  }

  public interface RequireSetChangedListener {
    /**
     * Published with syncPublisher, so subscribers run on the indexing thread before computeValue
     * returns.
     */
    Topic<RequireSetChangedListener> TOPIC = Topic.create(RequireSetChangedListener.class.getSimpleName(), RequireSetChangedListener.class);

    void notifySetMaybeChanged(@NotNull VirtualFile file,  @NotNull List<RequireInfo> newRequireInfos);
  }
}
