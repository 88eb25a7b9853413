/*
 * Wraps an RClass as an associated item for Rails models and ties it to the shared Rails factory.
 * Equality and hashing come only from the wrapped class, so two items made for the same class act
 * as the same key, for example in the parser's cache.
 */
package org.jetbrains.plugins.ruby.rails.associations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.associations.AssociatedItem;
import org.jetbrains.plugins.ruby.associations.AssociationFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public final class RailsAssociatedItem extends AssociatedItem {
  private final RClass myRClass;
  private final AssociationFactory myFactory = RailsAssociationFactory.getInstance();

  /**
   * Package-private, so outside this package items are made through
   * RailsAssociationFactory.createFromClass.
   */
  RailsAssociatedItem(@NotNull RClass rClass) {
    myRClass = rClass;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    final RailsAssociatedItem item = (RailsAssociatedItem)obj;

    return myRClass.equals(item.myRClass);
  }

  @NotNull
  @Override
  public RClass getRClass() {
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
