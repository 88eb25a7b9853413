// Stand-in for the host platform: the stub indexes. No file is parsed here, so no stub is indexed: lookups find nothing.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.IdFilter;

import java.util.Collection;
import java.util.List;

public class StubIndex {
  private static final StubIndex INSTANCE = new StubIndexImpl();

  public static StubIndex getInstance() {
    return INSTANCE;
  }

  public static <Key, Psi extends PsiElement> Collection<Psi> getElements(StubIndexKey<Key, Psi> indexKey, Key key, Project project,
                                                                         GlobalSearchScope scope, Class<Psi> requiredClass) {
    // Always empty in this stub, unlike the platform, which returns the indexed elements stored
    // under the key within the scope.
    return List.of();
  }

  /**
   * Both processElements overloads return true without calling the processor, unlike the platform,
   * which feeds it each matching element and returns false once it stops.
   */
  public <Key, Psi extends PsiElement> boolean processElements(StubIndexKey<Key, Psi> indexKey, Key key, Project project,
                                                               GlobalSearchScope scope, Class<Psi> requiredClass,
                                                               Processor<? super Psi> processor) {
    return true;
  }

  public <Key, Psi extends PsiElement> boolean processElements(StubIndexKey<Key, ? super Psi> indexKey, Key key, Project project,
                                                               GlobalSearchScope scope, IdFilter idFilter, Class<Psi> requiredClass,
                                                               Processor<? super Psi> processor) {
    return true;
  }

  public <Key> boolean processAllKeys(StubIndexKey<Key, ?> indexKey, Processor<? super Key> processor, GlobalSearchScope scope,
                                      IdFilter idFilter) {
    return true;
  }

  public <Key> Collection<Key> getAllKeys(StubIndexKey<Key, ?> indexKey, Project project) {
    // Always empty here, unlike the platform, which returns the keys the index holds.
    return List.of();
  }

  public <Key> boolean processAllKeys(StubIndexKey<Key, ?> indexKey, Project project, Processor<? super Key> processor) {
    return true;
  }

  /** Counts stub changes in files of the type; nothing is indexed here, so the count stays. */
  public com.intellij.openapi.util.ModificationTracker getPerFileElementTypeModificationTracker(com.intellij.psi.tree.IFileElementType fileElementType) {
    return com.intellij.openapi.util.ModificationTracker.NEVER_CHANGED;
  }
}
