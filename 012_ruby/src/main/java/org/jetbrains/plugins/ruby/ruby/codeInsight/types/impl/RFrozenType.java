/*
 * Marks a Ruby type as frozen or chilled by wrapping it, and strips such marks from a type tree.
 * The constructor first runs clearFrozenStatus on the delegate, so a wrapper never holds another
 * frozen wrapper, even deep inside unions, intersections, collections, hashes or generic
 * arguments. The two states differ only in the suffix added to the presentable name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RIntersectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RUnionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RHashType;

public final class RFrozenType extends RDelegatedType {

    /**
     * True selects the "chilled" suffix instead of "frozen"; the single-argument constructor sets
     * it to false.
     */
    private final boolean myIsChilled;

    public RFrozenType(@NotNull RType delegate) {
        this(delegate, false);
    }

    public RFrozenType(@NotNull RType delegate, boolean isChilled) {
        // Clearing before wrapping means freezing Frozen(String) yields a wrapper around String,
        // not a wrapper of a wrapper.
        super(clearFrozenStatus(delegate));
        myIsChilled = isChilled;
    }

    @Override
    public @NotNull String getPresentableName() {
        return super.getPresentableName() + " (" + (myIsChilled ? "chilled" : "frozen") + ")";
    }

    public boolean isChilled() {
        return myIsChilled;
    }

    @Contract(pure = true)
    public static @NotNull RType clearFrozenStatus(@NotNull RType type) {
        // A wrapper's original type was already cleared when that wrapper was built, so unwrapping
        // one level is enough.
        if (type instanceof RFrozenType) {
            return ((RFrozenType) type).getOriginalType();
        }
        // Union and intersection members are cleared one by one and recombined, e.g. a union of
        // Frozen(String) and Integer becomes a union of String and Integer.
        if (type instanceof RUnionType) {
            return RTypeUtil.union(ContainerUtil.map(((RUnionType) type).getTypes(), RFrozenType::clearFrozenStatus));
        }
        if (type instanceof RIntersectionType) {
            return RTypeUtil.intersect(ContainerUtil.map(((RIntersectionType) type).getTypes(), RFrozenType::clearFrozenStatus));
        }
        if (type instanceof RCollectionTypeImpl) {
            final var baseType = clearFrozenStatus(((RCollectionTypeImpl) type).getBaseType());
            final var itemTypes = ContainerUtil.map(((RCollectionTypeImpl) type).getElementTypes(), RFrozenType::clearFrozenStatus);
            return new RCollectionTypeImpl(baseType, itemTypes);
        }
        if (type instanceof RHashType) {
            final var baseType = clearFrozenStatus(((RHashType) type).getBaseType());
            final var keyType = clearFrozenStatus(((RHashType) type).getKeyType());
            final var valueType = clearFrozenStatus(((RHashType) type).getValueType());
            final var eachType = clearFrozenStatus(((RHashType) type).getEachType());
            return new RHashType(baseType, keyType, valueType, eachType);
        }
        // Exact class match, so subclasses of RSymbolTypeImpl fall through and are returned
        // unchanged; only the second element of each type-argument pair is cleared, the first is
        // kept.
        if (type.getClass().equals(RSymbolTypeImpl.class)) {
            final var symbol = ((RSymbolTypeImpl) type).getSymbol();
            final var typeArguments = ContainerUtil.map(
                    ((RSymbolTypeImpl) type).getTypeArguments(),
                    pair -> new Pair<>(pair.getFirst(), clearFrozenStatus(pair.getSecond()))
            );
            return new RSymbolTypeImpl(symbol, typeArguments);
        }
        // Any other type has no frozen parts reachable by this walk and is returned as is.
        return type;
    }
}
