package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;

public interface RAssocList extends RExpression {
  List<RPsiElement> getElements();

  List<RAssoc> getAssocElements();

  /** The value of the pair whose key is name, or null. */
  default RPsiElement findValueByName(String name) {
    for (RAssoc assoc : getAssocElements()) {
      // Matches the key text exactly, and with duplicate keys the first pair wins. name must not
      // be null.
      if (name.equals(assoc.getKeyText())) return assoc.getValue();
    }
    return null;
  }

  /** Adds a copy of the pair to the hash and returns the copy. */
  RAssoc addAssoc(RAssoc assoc);

  /** True for a plain hash literal whose pairs can be reordered. */
  boolean isSimple();
}
