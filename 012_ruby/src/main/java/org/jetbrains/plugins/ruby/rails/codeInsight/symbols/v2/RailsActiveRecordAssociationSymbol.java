/*
 * A symbol for an ActiveRecord association, modelled as the CollectionProxy class container paired
 * with an association type and an optional model symbol. The factory first resolves the
 * CollectionProxy class and returns null when it cannot be found; otherwise it wraps that
 * container. Equality and hashing extend the superclass's with the association type and model. As
 * a result, two symbols built on the same proxy class differ whenever their type or model differs.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.associations.AssociationType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RailsActiveRecordAssociationSymbol extends ClassModuleSymbol {
    public static final FQN ACTIVE_RECORD_ASSOCIATIONS_COLLECTION_PROXY_FQN = FQN.of("ActiveRecord::Associations::CollectionProxy");

    private final @NotNull AssociationType myAssociationType;
    private final @Nullable Symbol myModelSymbol;

    public RailsActiveRecordAssociationSymbol(@NotNull Project project,
                                              @NotNull RContainer rClass,
                                              @NotNull AssociationType associationType,
                                              @Nullable Symbol model) {
        // The symbol's FQN and PSI come from the CollectionProxy container, not from the model;
        // the model survives only in myModelSymbol.
        super(project, rClass.getFQNWithNesting(), rClass,null);
        myAssociationType = associationType;
        myModelSymbol = model;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means only another RailsActiveRecordAssociationSymbol can be
        // equal, never some other symbol on the same container.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RailsActiveRecordAssociationSymbol that = (RailsActiveRecordAssociationSymbol) o;
        // Objects.equals treats two null models as equal, so associations without a model match
        // when their type and superclass state match.
        return myAssociationType == that.myAssociationType && Objects.equals(myModelSymbol, that.myModelSymbol);
    }

    public @NotNull AssociationType getAssociationType() {
        return myAssociationType;
    }

    public @Nullable Symbol getModelSymbol() {
        return myModelSymbol;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes exactly the fields equals compares, so equal symbols always get equal hash codes.
        result = 31 * result + myAssociationType.hashCode();
        result = 31 * result + Objects.hashCode(myModelSymbol);
        return result;
    }

    public static @Nullable Symbol createAssociationSymbolOf(@NotNull Project project,
                                                             @NotNull AssociationType associationType,
                                                             @Nullable Symbol modelSymbol,
                                                             @Nullable PsiElement invocationPoint) {
        // The association symbol is built on the ActiveRecord::Associations::CollectionProxy class.
        RContainer collectionProxyContainer = RubyFQNUtil.findContainerByFQN(
                project,
                Type.CLASS.asSet(),
                ACTIVE_RECORD_ASSOCIATIONS_COLLECTION_PROXY_FQN,
                invocationPoint
        );
        // With no CollectionProxy class resolvable for this invocation point, no association
        // symbol can be built.
        if (collectionProxyContainer == null) {
            return null;
        }
        return new RailsActiveRecordAssociationSymbol(project, collectionProxyContainer, associationType, modelSymbol);
    }

    @Override
    public @NotNull String toString() {
        return "RailsActiveRecordAssociationSymbol{" +
                "myAssociationType=" + myAssociationType +
                ", myModelSymbol=" + myModelSymbol +
                ", myName='" + myName + '\'' +
                ", myType=" + myType +
                ", myParent=" + myParent +
                '}';
    }
}
