/*
 * Wraps another MethodAnnotationData and forwards every interface method to it unchanged, passing
 * the arguments through and returning the delegate's result as is. The wrapper holds no state
 * besides the delegate, so its answers change only when the delegate's do. Because the class is
 * not final, a subclass can override single methods and still forward the rest.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class DelegateMethodAnnotationData implements MethodAnnotationData {
    /**
     * The instance that every call is forwarded to; it is set once in the constructor.
     */
    private final MethodAnnotationData myDelegateTo;

    /**
     * No null check is made here, so a null delegate only fails, with a NullPointerException, at
     * the first forwarded call.
     */
    public DelegateMethodAnnotationData(MethodAnnotationData delegateTo) {
        myDelegateTo = delegateTo;
    }

    @Override
    public @Nullable SerializableType getParameterType(@NotNull String parameterName) {
        return myDelegateTo.getParameterType(parameterName);
    }

    @Override
    public @Nullable SerializableType getBlockParameterType(@Nullable String blockParameterName) {
        return myDelegateTo.getBlockParameterType(blockParameterName);
    }

    @Override
    public @NotNull List<SerializableType> getYieldParameterTypes() {
        return myDelegateTo.getYieldParameterTypes();
    }

    @Override
    public @Nullable SerializableType getYieldReturnType() {
        return myDelegateTo.getYieldReturnType();
    }

    @Override
    public @NotNull SerializableType getReturnType() {
        return myDelegateTo.getReturnType();
    }

    @Override
    public @Nullable YARDMethodData getYARDMethodData() {
        return myDelegateTo.getYARDMethodData();
    }

    @Override
    public @NotNull SerializableType evaluateReturnType(@NotNull List<? extends RPsiElement> arguments,
                                                        @Nullable RCodeBlock block,
                                                        @NotNull Project project) {
        // Arguments, block and project reach the delegate untouched, so any evaluation based on
        // the call site happens there.
        return myDelegateTo.evaluateReturnType(arguments, block, project);
    }

    @Override
    public boolean doesContainInformationInheritedFromSuper() {
        return myDelegateTo.doesContainInformationInheritedFromSuper();
    }

    @Override
    public boolean getRailsDeprecationValue() {
        return myDelegateTo.getRailsDeprecationValue();
    }

    @Override
    public @Nullable RSignature getSorbetSignature() {
        return myDelegateTo.getSorbetSignature();
    }

    @Override
    public String toString() {
        // Prints the delegate's own toString inside the wrapper's name, so nested wrappers show up
        // as nested braces.
        return "DelegateMethodAnnotationData{" +
                "myDelegateTo=" + myDelegateTo +
                '}';
    }
}
