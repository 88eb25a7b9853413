/*
 * Models a class or module object whose instances have a given type, presenting it as "Module" or
 * "Module<T>". The constructor stores the singleton form of the given type where one exists.
 * getGenericType lazily turns that stored type back into its instance form, treating Class and
 * Module themselves as having no generic part. getPresentableName and isWithoutGenericType both
 * read that cached result.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AnonymousClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSingletonInstanceConvertableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;

public class RModuleType extends RDelegatedType {
    /**
     * Computed on first use and cached; converting back to the non-singleton form recovers the
     * instance type from the singleton type stored by the constructor.
     */
    private final NotNullLazyValue<RType> myGenericTypeLazy = NotNullLazyValue.createValue(() -> {
        RType type = getOriginalType();
        RType genericType = type instanceof RSingletonInstanceConvertableType
                ? ((RSingletonInstanceConvertableType) type).convertToNotSingletonType() : type;
        final String genericTypePresentableName = genericType.getPresentableName();
        // Class and Module would otherwise print as Module<Class>, so they map to the empty type,
        // which makes isWithoutGenericType true and the name plain "Module".
        return "Class".equals(genericTypePresentableName) || "Module".equals(genericTypePresentableName) ?
                REmptyType.INSTANCE :
                genericType;
    });

    public RModuleType(@NotNull RType genericType) {
        super(convertToSingletonTypeIfPossible(genericType));
    }

    @Override
    public @NotNull RType getOriginalType() {
        return super.getOriginalType();
    }

    @Override
    public @NotNull String getName() {
        return "Module";
    }

    @Override
    public final @NotNull String getPresentableName() {
        RType genericType = getGenericType();
        // Anonymous classes and modules also print as plain "Module"; otherwise a generic type
        // presented as Foo gives "Module<Foo>".
        if (isWithoutGenericType() || isAnonymousType(genericType)) {
            return getName();
        }
        return getName() + "<" + genericType.getPresentableName() + ">";
    }

    public boolean isWithoutGenericType() {
        return RTypeUtilCore.isNullOrEmpty(getGenericType());
    }

    @Contract(pure = true)
    public @NotNull RType getGenericType() {
        return myGenericTypeLazy.getValue();
    }

    public @Nullable Symbol getClassOrModuleSymbol(@Nullable PsiElement invocationPoint) {
        // Returns null when the stored type has no birth symbol; otherwise looks up the constant
        // named by getName(), which is always "Module", in that symbol's project.
        Symbol symbol = RTypeUtilCore.getBirthTypeSymbol(getOriginalType());
        return symbol == null ? null : SymbolUtil.findConstantByFQN(symbol.getProject(), FQN.of(getName()), invocationPoint);
    }

    private static @NotNull RType convertToSingletonTypeIfPossible(@NotNull RType genericType) {
        // The conversion may yield null, in which case coalesce stores the given type unchanged.
        return !(genericType instanceof RSingletonInstanceConvertableType) ?
                genericType :
                ObjectUtils.coalesce(
                        ((RSingletonInstanceConvertableType) genericType).convertToSingletonTypeIfPossible(),
                        genericType
                );
    }

    private static boolean isAnonymousType(@Nullable RType type) {
        return type instanceof RSymbolType && ((RSymbolType) type).getSymbol() instanceof AnonymousClassModuleSymbol;
    }
}
