package org.jetbrains.plugins.ruby.associations;

import com.intellij.util.containers.ContainerUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * One association a model declares ({@code has_many :posts}): its name, the model declaring it
 * and the models it points to.
 */
public abstract class Association {
  public abstract AssociationFactory getFactory();

  public abstract String getName();

  public abstract AssociatedItem getItem();

  public abstract List<AssociatedItem> getResolvedItems();

  public abstract RCall getRCall();

  /**
   * Null unless a subclass returns a name.
   */
  public String getClassName() {
    return null;
  }

  public abstract List<AssociatedItem> getThroughModels();

  @Nullable
  public abstract String getAs();

  public abstract boolean isPolymorphic();

  /** The models the call points to, as items of this association's factory. */
  @NotNull
  protected Set<AssociatedItem> resolveToModels() {
    // LinkedHashSet keeps the order the models resolved in and drops items equal to one already
    // added.
    final Set<AssociatedItem> items = new LinkedHashSet<>();
    for (RClass rClass : AssociationsUtil.resolveToModels(getRCall())) {
      // Classes that are none of this factory's models give null and are left out.
      ContainerUtil.addIfNotNull(items, getFactory().createAssociatedItem(rClass));
    }
    return items;
  }
}
