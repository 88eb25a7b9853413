/*
 * Turns each named argument of a Ruby call into a field-reader symbol tied to that call, and hands
 * it to the caller's processor.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;

public class ActiveStorageCallType extends RubyEvalCallType {

    public ActiveStorageCallType(@NonNls String id) {
        super(id);
    }

    /**
     * Builds one symbol whose element is the call itself, whose owner is parent and whose name is
     * the given argument name.
     */
    @Override
    protected boolean processArgument(Symbol parent, RCall rCall, Processor<? super Symbol> processor, String name, PsiElement invocationPoint) {
        // A false result from the processor means it wants no more symbols, so false is returned
        // to pass that stop back to the caller.
        if (!processor.process(new PsiElementSymbol<>(rCall, name, Type.FIELD_READER, parent))) return false;
        return true;
    }

}
