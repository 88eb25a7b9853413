package org.jetbrains.plugins.ruby.associations;

import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * A model class that declares associations (ActiveRecord, Mongoid), made by its factory.
 */
public abstract class AssociatedItem {
  @NotNull
  public abstract RClass getRClass();

  public abstract AssociationFactory getFactory();

  public FQN getFQN() {
    return getRClass().getFQN();
  }

  /**
   * The associations the class body declares: each call the factory makes an association of.
   */
  @NotNull
  public List<Association> getAssociations() {
    // A new list is built on every call; nothing is cached.
    final List<Association> associations = new ArrayList<>();
    // findChildrenOfType walks all descendants, so calls nested in methods or blocks are offered
    // to the factory too.
    for (RCall call : PsiTreeUtil.findChildrenOfType(getRClass(), RCall.class)) {
      final Association association = getFactory().createAssociation(this, call);
      // Calls the factory returns null for are skipped.
      if (association != null) associations.add(association);
    }
    return associations;
  }
}
