/*
 * Caches, for each module, the associations found for each model item. The constructor attaches a
 * change watcher to every app/models directory that RailsPaths finds, and any change there drops
 * the whole cache by setting the map to null. Lookups are synchronized: ensureMapsLoaded rebuilds
 * an empty map when needed and then re-parses the requested item. The RClass overload lets every
 * AssociationFactory extension wrap the class and merges all their results.
 */
package org.jetbrains.plugins.ruby.rails.associations;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.associations.AssociatedItem;
import org.jetbrains.plugins.ruby.associations.Association;
import org.jetbrains.plugins.ruby.associations.AssociationFactory;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.RubyPsiManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class AssociationsParser implements Disposable {
  private final Module myModule;
  /**
   * Items are the keys, so lookups depend on each item's equals and hashCode; null means the cache
   * was dropped by a watcher.
   */
  private Map<AssociatedItem, Set<Association>> myAssociations;

  public static AssociationsParser getInstance(Module module) {
    return module.getService(AssociationsParser.class);
  }

  public AssociationsParser(Module module) {
    myModule = module;
    final Project project = myModule.getProject();
    final PsiManager manager = PsiManager.getInstance(project);
    // findFiles can return more than one root, and each of them gets its own watcher.
    for (VirtualFile root : RailsPaths.getInstance(myModule).findFiles("app/models")) {
      final PsiDirectory directory = manager.findDirectory(root);
      RubyPsiManager.getInstance(project).addChangeWatcher(directory, psiElement -> myAssociations = null);
    }
  }

  public synchronized Set<Association> getAllAssociations(@NotNull AssociatedItem model) {
    return ensureMapsLoaded(model);
  }

  public synchronized Set<Association> getAllAssociations(RClass rClass) {
    final Set<Association> associations = new HashSet<>();
    // A factory returns null for classes it does not handle, and those are skipped; the same
    // association reached through two factories is stored once in the set.
    for (AssociationFactory factory : AssociationFactory.EP_NAME.getExtensions()) {
      AssociatedItem item = factory.createAssociatedItem(rClass);
      if (item != null) {
        associations.addAll(getAllAssociations(item));
      }
    }
    return associations;
  }

  private Set<Association> ensureMapsLoaded(@NotNull AssociatedItem model) {
    if (myAssociations == null) {
      myAssociations = new HashMap<>();
    }
    // The parse runs on every call, even when an entry already exists, so the returned set always
    // matches the item's current associations.
    parseAssociations(model);
    return myAssociations.get(model);
  }

  private void parseAssociations(@NotNull AssociatedItem model) {
    Set<Association> assoc = new HashSet<>();
    // Collects every declaration that shares the class's fully qualified name. For each one that
    // is an RClass, the item's own list is added again, and the set absorbs the duplicates. If
    // none is an RClass, the item maps to an empty set.
    final Collection<RContainer> classes = RubyFQNUtil.getFQNBasedPartialDeclarations(model.getRClass(), true, null);
    for (RContainer aClass : classes) {
      if (aClass instanceof RClass) {
        addAssociations(model, assoc);
      }
    }
    myAssociations.put(model, assoc);
  }

  private static void addAssociations(AssociatedItem model, Set<Association> assoc) {
    final List<Association> associations = model.getAssociations();
    assoc.addAll(associations);
  }

  @Override
  public void dispose() {
  }
}
