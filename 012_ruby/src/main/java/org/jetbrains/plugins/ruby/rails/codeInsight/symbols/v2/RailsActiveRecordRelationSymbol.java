/*
 * Represents the ActiveRecord::Relation class as seen for one particular model, so relation
 * lookups can remember which model's records they hold. The model symbol takes part in equality
 * and hashing, so relations of different models stay distinct. Instances are made through
 * createRelationSymbolOf, which resolves the relation class from the call site and returns null
 * when it cannot be found.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RailsActiveRecordRelationSymbol extends ClassModuleSymbol {
  /**
   * Null when the relation is not tied to a known model.
   */
  private final @Nullable Symbol myModelSymbol;

  public RailsActiveRecordRelationSymbol(@NotNull Project project,
                                         @NotNull FQN fqn,
                                         @Nullable RContainer creationPoint,
                                         @Nullable Symbol modelSymbol) {
    super(project, fqn, creationPoint, null);
    myModelSymbol = modelSymbol;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    RailsActiveRecordRelationSymbol that = (RailsActiveRecordRelationSymbol)o;
    // Two relations over the same class are equal only if they also refer to the same model
    // symbol.
    return Objects.equals(myModelSymbol, that.myModelSymbol);
  }

  public @Nullable Symbol getModelSymbol() {
    return myModelSymbol;
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hashCode(myModelSymbol);
  }

  public static @Nullable Symbol createRelationSymbolOf(@NotNull Project project,
                                                        @Nullable Symbol modelSymbol,
                                                        @Nullable PsiElement invocationPoint) {
    FQN fqn = FQN.of("ActiveRecord::Relation");
    // Only class containers count, and resolution starts from invocationPoint, so a project
    // without ActiveRecord::Relation visible there gets null.
    RContainer container = RubyFQNUtil.findContainerByFQN(project, Type.CLASS.asSet(), fqn, invocationPoint);
    return container == null
           ? null
           : new RailsActiveRecordRelationSymbol(project, fqn, container, modelSymbol);
  }
}
