/*
 * Offers and resolves the association name given to an inverse-of option, using the model class
 * from the call's first dependency. Completion resolves that dependency to a class and finds the
 * class that encloses the call. It then offers each association of the referenced model whose
 * resolved target has the enclosing class's FQN. Resolution ignores the argument text and always
 * returns the enclosing class.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;

import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.associations.AssociatedItem;
import org.jetbrains.plugins.ruby.associations.Association;
import org.jetbrains.plugins.ruby.associations.AssociationFactory;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsParser;
import org.jetbrains.plugins.ruby.rails.associations.RailsAssociationFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ResolvingParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class InverseOfRefParam extends ParamDefBase {

  private static final Logger LOG = Logger.getInstance(InverseOfRefParam.class);

  @NotNull
  private final ResolvingParamDependency modelClassRefDependency;
  private final AssociationFactory myFactory;

  public InverseOfRefParam() {
    // The dependency built with 0 yields the element that processAllVariants requires to be the
    // associated model class.
    modelClassRefDependency = new ResolvingParamDependency(0);
    myFactory = RailsAssociationFactory.getInstance();
  }

  @Override
  public void processAllVariants(@NotNull final RubyCallArgumentContext context,
                                 @NotNull final Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    final PsiElement associationClass = modelClassRefDependency.getValue(context);
    // An unresolved or non-class dependency value ends completion without variants.
    if (!(associationClass instanceof RClass)) return;

    // Null when the call is not inside any class body, in which case nothing is offered.
    RClass containerClass = resolveContainerClass(context);
    if (containerClass == null) return;

    // The parser is chosen by the module of the associated model class, not the call's module; a
    // class outside every module gives no variants.
    Module elementModule = ModuleUtilCore.findModuleForPsiElement(associationClass);
    if (elementModule == null) return;
    final AssociationsParser associationParser = AssociationsParser.getInstance(elementModule);

    AssociatedItem model = myFactory.createAssociatedItem((RClass)associationClass);
    if (model == null) return;

    final Set<Association> associations = associationParser.getAllAssociations(model);
    for (Association association : associations) {
      for (AssociatedItem resolvedModel : association.getResolvedItems()) {
        // Example: for `belongs_to :post, inverse_of:` inside Comment, the model is Post, and
        // Post's `has_many :comments` resolving to Comment offers "comments".
        if (resolvedModel.getFQN().equals(containerClass.getFQN()) && lookupStringFilter.test(association.getName())) {
          elementsConsumer.consume(
            createLookupItem(context, association.getName(), LookupItemType.Symbol, RailsIcons.RAILS_MODEL_ASSOCIATION_ICON)
          );
        }
      }
    }
  }

  @Override
  @Nullable
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    return resolveContainerClass(context);
  }

  @Nullable
  private static RClass resolveContainerClass(RubyCallArgumentContext context) {
    final RCall contextElement = context.getCall();
    // Takes the nearest RClass ancestor, so a call in a nested class uses the innermost class.
    return PsiTreeUtil.getParentOfType(contextElement, RClass.class);
  }
}
