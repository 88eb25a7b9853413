package org.jetbrains.plugins.ruby.associations;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.associations.AssociationType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

/**
 * Makes the associated items and associations of one framework (Rails, Mongoid); the factories
 * are registered as extensions.
 */
public abstract class AssociationFactory {
  /**
   * Factories registered under this name are the ones EP_NAME lists.
   */
  public static final ExtensionPointName<AssociationFactory> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.associationFactory");

  @NotNull
  public abstract AssociatedItem createFromClass(@NotNull RClass rClass);

  public abstract boolean isApplicable(@NotNull RClass rClass);

  @Nullable
  public abstract Association createAssociation(AssociatedItem from, RCall call);

  /** The call types that declare associations of this framework. */
  public abstract Set<RubyCallType> getCallTypes();

  /** The association kinds that name one model (belongs_to, has_one, embedded_in, ...). */
  public abstract Set<AssociationType> getSingularCallTypes();

  /** The item of the class, or null when the class is none of this framework's models. */
  @Nullable
  public AssociatedItem createAssociatedItem(@Nullable RClass rClass) {
    // A null class gives null without calling isApplicable.
    return rClass != null && isApplicable(rClass) ? createFromClass(rClass) : null;
  }

  protected boolean isValidCall(@Nullable RCall call) {
    // A null call, or one whose type is outside getCallTypes(), is never valid.
    return call != null && getCallTypes().contains(call.getCallType());
  }
}
