/*
 * Represents one Rails association declared by a call such as has_many inside a model. The
 * constructor stores the module, the owning item and the call, then init reads the name, the
 * target class path, the polymorphic flag and the :as and :through options from the call once. Two
 * associations are equal when they come from the same call. Through models are looked up on demand
 * with AssociationsUtil and wrapped as items by the factory.
 */
package org.jetbrains.plugins.ruby.rails.associations;

import com.intellij.openapi.module.Module;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.associations.AssociatedItem;
import org.jetbrains.plugins.ruby.associations.Association;
import org.jetbrains.plugins.ruby.associations.AssociationFactory;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RailsAssociation extends Association {
  private final AssociationFactory myFactory = RailsAssociationFactory.getInstance();
  private final Module myModule;
  /**
   * This field and the other non-final fields are set only by init, which the constructor calls.
   */
  private String myName;
  private final RCall myRCall;
  private final AssociatedItem myModel;
  private String myClassName;
  private boolean myIsPolymorphic;

  @Nullable private String myAs = null;
  @Nullable private String myThrough = null;

  public RailsAssociation(@NotNull Module module, AssociatedItem from, @NotNull RCall call) {
    myModule = module;
    myModel = from;
    myRCall = call;
    // init reads the call through getRCall, so it must run after myRCall has been assigned.
    init();
  }

  @Override
  public int hashCode() {
    return myRCall.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    // The exact class check means an instance of a subclass never equals a RailsAssociation, so
    // equals stays symmetric.
    if (obj.getClass() != RailsAssociation.class) return false;
    return myRCall.equals(((RailsAssociation)obj).myRCall);
  }

  private void init() {
    final RCall rCall = getRCall();
    myName = AssociationCallType.getName(rCall);
    myClassName = AssociationCallType.getClassNameFqn(rCall).getFullPath();
    myIsPolymorphic = AssociationCallType.isPolymorphic(rCall);
    myAs = AssociationCallType.getAs(rCall);
    myThrough = AssociationCallType.getThrough(rCall);
  }

  @Override
  public AssociationFactory getFactory() {
    return myFactory;
  }

  @Override
  public String getName() {
    // The name is null when the call gives no readable name; callers get an empty string instead.
    return myName == null ? "" : myName;
  }

  @Override
  public AssociatedItem getItem() {
    return myModel;
  }

  @NotNull
  @Override
  public List<AssociatedItem> getResolvedItems() {
    // The resolved models are copied into a new list, so the caller is free to change it.
    return new ArrayList<>(resolveToModels());
  }

  @NotNull
  @Override
  public RCall getRCall() {
    return myRCall;
  }

  @Override
  public String getClassName() {
    return myClassName;
  }

  @NotNull
  @Override
  public List<AssociatedItem> getThroughModels() {
    if (myThrough != null) {
      // Each call passes a new empty HashSet, so no state carries over from earlier lookups; every
      // model found is wrapped by the Rails factory.
      return ContainerUtil.map(AssociationsUtil.findThroughModels(myModule, getRCall(), myThrough, new HashSet<>()),
                               myFactory::createAssociatedItem);
    }
    // Without a :through option, the result is an immutable empty list.
    return Collections.emptyList();
  }

  @Override
  @Nullable
  public String getAs() {
    return myAs;
  }

  @Override
  public boolean isPolymorphic() {
    return myIsPolymorphic;
  }
}
