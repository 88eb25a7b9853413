/*
 * Tells the method_missing lookup which symbol to search next when a method is not found on a
 * Rails holder symbol. It checks three cases in order and returns null for any other holder.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsActiveRecordAssociationSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsActiveRecordRelationSymbol;
import org.jetbrains.plugins.ruby.rails.model.RailsFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.MethodMissingProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;

public final class RailsMethodMissingProvider implements MethodMissingProvider {
  /**
   * Singleton-class FQNs of the ActionMailer base, Rails::Application and Rails::Railtie. Only
   * holders whose nested FQN matches one of these can take the first branch.
   */
  private static final HashSet<FQN> FQNS = ContainerUtil.newHashSet(
    RObjectClass.makeSingletonClassFQN(RailsFqns.ACTION_MAILER_BASE),
    RObjectClass.makeSingletonClassFQN(FQN.Builder.fromString("Rails::Application")),
    RObjectClass.makeSingletonClassFQN(FQN.Builder.fromString("Rails::Railtie"))
  );

  @Nullable
  @Override
  public Symbol getDelegateSymbol(@NotNull Symbol methodMissingHolder, @NotNull Symbol originalSymbol) {
    FQN fqn = methodMissingHolder.getFQNWithNesting();

    // All three checks must hold. For example, with the Rails::Application singleton class as
    // holder and a singleton class as the original symbol, the lookup moves to that singleton's
    // origin symbol.
    if (methodMissingHolder instanceof SingletonClassSymbol && FQNS.contains(fqn) && originalSymbol instanceof SingletonClassSymbol) {
      return ((SingletonClassSymbol)originalSymbol).getOriginSymbol();
    }

    if (methodMissingHolder instanceof RailsActiveRecordRelationSymbol) {
      RailsActiveRecordRelationSymbol relationSymbol = (RailsActiveRecordRelationSymbol)methodMissingHolder;

      // A relation delegates to its model's singleton class, so class-level methods are found
      // there. A null model gives null.
      return ObjectUtils.doIfNotNull(relationSymbol.getModelSymbol(), Symbol::getSingletonClassSymbol);
    }

    if (methodMissingHolder instanceof RailsActiveRecordAssociationSymbol) {
      RailsActiveRecordAssociationSymbol associationSymbol = (RailsActiveRecordAssociationSymbol)methodMissingHolder;

      // A singular association delegates to the model symbol itself. A plural one delegates to the
      // model's singleton class, and a null model gives null.
      if (associationSymbol.getAssociationType().isSingular()) {
        return associationSymbol.getModelSymbol();
      }

      return ObjectUtils.doIfNotNull(associationSymbol.getModelSymbol(), Symbol::getSingletonClassSymbol);
    }

    return null;
  }
}
