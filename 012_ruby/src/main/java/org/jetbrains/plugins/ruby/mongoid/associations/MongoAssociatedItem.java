/*
 * Wraps a Ruby class so Mongoid association code can treat it as an associated item. Two items are
 * equal, and hash alike, exactly when they wrap equal classes, which lets them act as set and map
 * keys. Each item reports the shared Mongoid factory.
 */
package org.jetbrains.plugins.ruby.mongoid.associations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.associations.AssociatedItem;
import org.jetbrains.plugins.ruby.associations.AssociationFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public final class MongoAssociatedItem extends AssociatedItem {

  private final RClass myRClass;
  /**
   * Every item holds the same singleton factory, so the field adds no state of its own.
   */
  private final AssociationFactory myFactory = MongoAssociationFactory.getInstance();

  MongoAssociatedItem(@NotNull RClass rClass) {
    myRClass = rClass;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    // Exact class match keeps items from other association factories unequal even when they wrap
    // the same class.
    if (o == null || getClass() != o.getClass()) return false;
    MongoAssociatedItem item = (MongoAssociatedItem) o;
    return myRClass.equals(item.myRClass);
  }

  @Override
  public @NotNull RClass getRClass() {
    return myRClass;
  }

  @Override
  public AssociationFactory getFactory() {
    return myFactory;
  }

  @Override
  public int hashCode() {
    return myRClass.hashCode();
  }
}
