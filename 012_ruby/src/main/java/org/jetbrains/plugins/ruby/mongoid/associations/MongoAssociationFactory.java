/*
 * Supplies the Mongoid flavour of associations through one shared factory instance. It applies to
 * classes that include Mongoid, wraps classes as Mongoid items, and builds associations from
 * calls. It also exposes the recognised Mongoid association call types and the subset that points
 * to a single document.
 */
package org.jetbrains.plugins.ruby.mongoid.associations;

import com.intellij.openapi.module.ModuleUtilCore;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.associations.AssociatedItem;
import org.jetbrains.plugins.ruby.associations.Association;
import org.jetbrains.plugins.ruby.associations.AssociationFactory;
import org.jetbrains.plugins.ruby.mongoid.MongoidUtil;
import org.jetbrains.plugins.ruby.rails.associations.AssociationType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class MongoAssociationFactory extends AssociationFactory {

  private MongoAssociationFactory() {
  }

  /**
   * The holder class is loaded only on the first getInstance call, so the instance is created
   * lazily without locking.
   */
  private static final class InstanceHolder {
    public static final MongoAssociationFactory INSTANCE = new MongoAssociationFactory();
  }

  public static MongoAssociationFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public @NotNull AssociatedItem createFromClass(@NotNull RClass rClass) {
    return new MongoAssociatedItem(rClass);
  }

  @Override
  public boolean isApplicable(@NotNull RClass rClass) {
    return MongoidUtil.isMongoidIncluded(rClass);
  }

  @Override
  public Association createAssociation(AssociatedItem from, RCall call) {
    // Returns null for calls that fail the inherited validity check.
    if (!isValidCall(call)) return null;

    var module = ModuleUtilCore.findModuleForPsiElement(call);
    // Also returns null when the call belongs to no module, because MongoAssociation requires a
    // non-null module.
    if (module == null) return null;

    return new MongoAssociation(module, from, call);
  }

  @Override
  public Set<RubyCallType> getCallTypes() {
    return MongoAssociationsCallTypes.TYPES;
  }

  @Override
  public Set<AssociationType> getSingularCallTypes() {
    return MongoAssociationsCallTypes.SINGULAR_ASSOCIATIONS;
  }
}
