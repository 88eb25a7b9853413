/*
 * Represents the singleton class of a class or module, and its parent symbol is the origin that
 * singleton belongs to. Its superclass is the singleton of the origin's superclass, following
 * Ruby's rule that the singleton class chain mirrors the class chain. For BasicObject, which has
 * no superclass, Class is used instead, as in Ruby. Asking this symbol for its own singleton
 * returns itself, so the chain stops after one level.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class SingletonClassSymbol extends ClassModuleSymbol {

    private static final FQN CLASS_FQN = FQN.Builder.fromString("Class");

    public SingletonClassSymbol(@NotNull Symbol parent,
                                @Nullable RContainer container) {
        // The FQN is derived from the parent's FQN with nesting; the other constructor takes an
        // explicit FQN instead.
        super(parent.getProject(), RObjectClass.makeSingletonClassFQN(parent.getFQNWithNesting()), container, parent);
    }

    public SingletonClassSymbol(@NotNull Symbol parent,
                                @NotNull FQN fqn,
                                @Nullable RContainer container) {
        super(parent.getProject(), fqn, container, parent);
    }

    @NotNull
    public Symbol getOriginSymbol() {
        // Throws NullPointerException when the symbol has no parent.
        return Objects.requireNonNull(getParentSymbol(), "This singleton appears to have no parent??");
    }

    @Nullable
    @Override
    public Symbol getSuperClassSymbol(@Nullable PsiElement invocationPoint) {
        Symbol originSymbol = getOriginSymbol();

        //Singleton of a superclass shall also be resolved
        Symbol result = null;
        if (originSymbol instanceof ClassModuleSymbol) {
            Symbol superClassSymbol = ((ClassModuleSymbol)originSymbol).getSuperClassSymbol(invocationPoint);
            if (superClassSymbol != null) {
                result = superClassSymbol.getSingletonClassSymbol();
            }
        }
        if (result != null) {
            return result;
        }

        // Reached when the origin is not a class or module symbol, or its superclass did not
        // resolve, or that superclass has no singleton. The Class constant is looked up from the
        // invocation point and may itself be null.
        if (FQN.same(originSymbol.getFQNWithNesting(), "BasicObject")) {
            return SymbolUtil.findConstantByFQN(getProject(), Type.CLASS, CLASS_FQN, invocationPoint);
        }

        return null;
    }

    /**
     * Returns this rather than building a nested singleton of the singleton.
     */
    @NotNull
    @Override
    public Symbol getSingletonClassSymbol() {
        return this;
    }
}
