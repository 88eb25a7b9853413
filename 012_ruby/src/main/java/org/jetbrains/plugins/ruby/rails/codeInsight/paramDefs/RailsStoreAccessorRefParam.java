/*
 * Completes and resolves accessor names that Rails store calls define on ActiveRecord models,
 * using RailsStoreAccessorIndex as the source of the calls. A store call counts only when the
 * class that declares it is the current class or one of its parent models, a check that
 * getModelClassMatchingCall performs for both completion and resolution. The call's
 * RailsStoreCallType turns each store key into an accessor name and a target element.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;

import java.util.Collection;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.RailsStoreCallType;
import org.jetbrains.plugins.ruby.rails.codeInsight.indexes.RailsStoreAccessorIndex;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.presentation.RFieldAttrPresentationUtil;

public class RailsStoreAccessorRefParam extends ParamDefBase {

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    Project project = context.getProject();

    // Completion scans every key in the index and filters the calls afterwards, so its cost grows
    // with the number of store accessors in the project.
    for (String key : RailsStoreAccessorIndex.getInstance().getAllKeys(project)) {
      Collection<RCall> calls =
        RailsStoreAccessorIndex.getInstance().getElements(project, context.getArgumentElement().getResolveScope(), key);
      for (RCall call : calls) {
        // This skips stores that are declared on models outside the current class's ancestry.
        if (getModelClassMatchingCall(context, call) == null)
          continue;

        // The cast throws if an indexed call carries any other call type.
        RailsStoreCallType callType = (RailsStoreCallType)call.getCallType();
        for (String name : callType.getKeys(call)) {
          String accessorName = callType.getAccessorName(call, name);
          if (lookupStringFilter.test(accessorName)) {
            elementsConsumer.consume(createLookupItem(context, accessorName, RFieldAttrPresentationUtil.ATTR_ACCESSOR_ICON));
          }
        }
      }
    }
  }

  @Nullable
  @Override
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    Project project = context.getProject();
    SearchScope searchScope = context.getArgumentElement().getResolveScope();
    String name = elementText(context);

    // The lookup goes by the argument text, and only the single call returned here is checked.
    // Other calls defining the same accessor are not tried.
    RCall call = RailsStoreAccessorIndex.getInstance().findElement(project, searchScope, name);
    if (call == null || getModelClassMatchingCall(context, call) == null) {
      return null;
    }

    RailsStoreCallType callType = (RailsStoreCallType)call.getCallType();
    // Several keys may map to the same accessor name; the first match wins. If none match, the
    // result is null.
    return callType.getKeys(call).stream()
      .filter(key -> callType.getAccessorName(call, key).equals(name))
      .map(key -> callType.getAccessorPsiElement(call, key))
      .findFirst()
      .orElse(null);
  }

  @Nullable
  private static RClass getModelClassMatchingCall(@NotNull RubyCallArgumentContext context, @NotNull RCall storeCall) {
    // The stub-aware lookup finds the enclosing class without having to load the full syntax tree.
    RClass callModelClass = PsiTreeUtil.getStubOrPsiParentOfType(storeCall, RClass.class);
    if (callModelClass == null)
      return null;

    // Walk up the model hierarchy of the current class until the class declaring the store call is found
    RClass currentClass = context.getRClass();
    // Classes are compared by qualified name rather than by identity, so a class reopened in
    // another file still matches.
    while (currentClass != null &&
           !callModelClass.getFQNWithNesting().equals(currentClass.getFQNWithNesting())) {
      currentClass = ActiveRecordModel.getParentModel(currentClass);
    }
    // For example, with Admin inheriting from User and the store declared in User, the walk goes
    // from Admin to User and returns User. It returns null once the parent models run out.
    return currentClass;
  }

}
