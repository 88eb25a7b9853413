/*
 * Models one Mongoid association declaration, such as an embeds_many call, as read from its Ruby
 * call. The constructor stores the module, the owning item and the call, then reads the name, the
 * as option and the polymorphic flag from the call. It resolves the target model once and caches
 * the first result. All getters return these cached values, so later edits to the call are not
 * reflected.
 */
package org.jetbrains.plugins.ruby.mongoid.associations;

import com.intellij.openapi.module.Module;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.associations.AssociatedItem;
import org.jetbrains.plugins.ruby.associations.Association;
import org.jetbrains.plugins.ruby.associations.AssociationFactory;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class MongoAssociation extends Association {
  private final Module myModule;
  private String myName;
  private final RCall myRCall;
  private final AssociatedItem myModel;
  private AssociatedItem myResolvedModel;
  private String myAs;
  private boolean myIsPolymorphic;

  public MongoAssociation(@NotNull Module module, AssociatedItem from, @NotNull RCall call) {
    super();
    myModule = module;
    myModel = from;
    myRCall = call;
    // init runs only after all three final fields are assigned, because everything it reads comes
    // from myRCall and the inherited model resolution.
    init();
  }

  private void init() {
    myName = AssociationCallType.getName(myRCall);
    myAs = AssociationCallType.getAs(myRCall);
    myIsPolymorphic = AssociationCallType.isPolymorphic(myRCall);
    // Only the first resolved model is kept; getFirstItem gives null when resolution finds
    // nothing.
    myResolvedModel = ContainerUtil.getFirstItem(resolveToModels());
  }

  @Override
  public AssociationFactory getFactory() {
    return MongoAssociationFactory.getInstance();
  }

  @Override
  public String getName() {
    // A call whose name could not be read reports an empty string instead of null.
    return myName != null ? myName : "";
  }

  @Override
  public AssociatedItem getItem() {
    return myModel;
  }

  @Override
  @NotNull
  public List<AssociatedItem> getResolvedItems() {
    // Returns an empty list when no model was resolved, otherwise a list holding that one model.
    return ContainerUtil.createMaybeSingletonList(myResolvedModel);
  }

  @Override
  public @NotNull List<AssociatedItem> getThroughModels() {
    // Embedded associations have no intermediate models, so this list is always empty.
    return Collections.emptyList();
  }

  @Override
  public @NotNull RCall getRCall() {
    return myRCall;
  }

  @Override
  public @Nullable String getAs() {
    return myAs;
  }

  @Override
  public boolean isPolymorphic() {
    return myIsPolymorphic;
  }
}
