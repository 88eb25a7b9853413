/*
 * Lazily created singleton factory for Rails model associations. isApplicable accepts a class only
 * when RailsModel recognizes it as a model. createFromClass wraps the class, and createAssociation
 * builds a RailsAssociation only for valid calls that sit inside a module. The recognized call
 * types and the singular kinds come from RailsAssociationsCallTypes.
 */
package org.jetbrains.plugins.ruby.rails.associations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.associations.AssociatedItem;
import org.jetbrains.plugins.ruby.associations.Association;
import org.jetbrains.plugins.ruby.associations.AssociationFactory;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class RailsAssociationFactory extends AssociationFactory {
  private static final Set<RubyCallType> TYPES = RailsAssociationsCallTypes.TYPES;
  private static final Set<AssociationType> SINGULAR_ASSOCIATIONS = RailsAssociationsCallTypes.SINGULAR_ASSOCIATIONS;

  private RailsAssociationFactory() {
  }

  /**
   * The holder class is initialized on the first getInstance call, and JVM class initialization
   * creates exactly one instance even when several threads call at once.
   */
  private static final class InstanceHolder {
    public static final RailsAssociationFactory INSTANCE = new RailsAssociationFactory();
  }

  public static RailsAssociationFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  @NotNull
  @Override
  public AssociatedItem createFromClass(@NotNull RClass rClass) {
    return new RailsAssociatedItem(rClass);
  }

  @Override
  public boolean isApplicable(@Nullable RClass rClass) {
    return RailsModel.fromClass(rClass) != null;
  }

  @Override
  @Nullable
  public Association createAssociation(AssociatedItem from, RCall call) {
    // The inherited isValidCall check runs first, so calls that are not association calls get null
    // without a module lookup.
    if (!isValidCall(call)) return null;
    final Module module = ModuleUtilCore.findModuleForPsiElement(call);
    // RailsAssociation needs a module to resolve through models, so a call that belongs to no
    // module yields null.
    if (module == null) return null;
    return new RailsAssociation(module, from, call);
  }

  @Override
  public Set<RubyCallType> getCallTypes() {
    return TYPES;
  }

  @Override
  public Set<AssociationType> getSingularCallTypes() {
    return SINGULAR_ASSOCIATIONS;
  }
}
