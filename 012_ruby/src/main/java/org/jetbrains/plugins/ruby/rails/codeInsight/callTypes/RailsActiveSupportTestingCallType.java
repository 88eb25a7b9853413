/*
 * Describes a call with a block that defines an anonymous class whose superclass is the class or
 * module that encloses the call. The inherited call data gives the anonymous class name, and
 * getCallData joins it with the enclosing container's nested name into one FQN.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AnonymousClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;

public class RailsActiveSupportTestingCallType extends AnonymousDefiningCallType {
    public RailsActiveSupportTestingCallType(@NotNull String commandName) {
        super(commandName);
    }

    @Override
    @NotNull
    public List<FQN> getCallData(@NotNull RPossibleCall call) {
        // Only the first inherited name is used, and FQN.INVALID is used when the inherited data
        // is empty.
        FQN anonymousName = ContainerUtil.getFirstItem(super.getCallData(call), FQN.INVALID);
        FQN superClassName = SymbolUtil.getContextContainer(call).getFQNWithNesting();
        return Collections.singletonList(AnonymousClassModuleSymbol.createFQNWithSuperclass(anonymousName, superClassName));
    }

    @Override
    public boolean isCompatible(@NotNull RPossibleCall call) {
        // The call is accepted if it is itself a block call or if a block call can be found from
        // it, so calls without a block are rejected.
        return call instanceof RBlockCall || RBlockCallNavigator.getByCall(call) != null;
    }
}
