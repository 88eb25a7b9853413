/*
 * Works out a method's return type at one call site. For a call or a binary operator expression it
 * collects the actual arguments and any attached block, and asks the annotation data to evaluate
 * the return type from them. If that gives an empty type, the declared type from getReturnType()
 * is used instead.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public final class MethodAnnotationDataUtil {
    private MethodAnnotationDataUtil() {
    }

    @NotNull
    public static SerializableType evaluateReturnTypeByInvocationPoint(@NotNull MethodAnnotationData methodAnnotationData,
                                                                       @NotNull Project project, @Nullable PsiElement invocationPoint) {
        SerializableType ans = null;
        // Only these two kinds of node carry arguments; for any other invocation point, null
        // included, ans stays null and the check below decides the result.
        if (invocationPoint instanceof RPossibleCall || invocationPoint instanceof RBinaryExpression) {
            final List<RPsiElement> arguments;
            final RBlockCall blockCall;
            if (invocationPoint instanceof RPossibleCall) {
                arguments = ((RPossibleCall) invocationPoint).getArguments();
                // The block call is the invocation point itself when it is an RBlockCall,
                // otherwise whatever RBlockCallNavigator finds for the call; coalesce keeps the
                // first non-null of the two.
                blockCall = ObjectUtils.coalesce(
                        ObjectUtils.tryCast(invocationPoint, RBlockCall.class),
                        RBlockCallNavigator.getByCall(((RPsiElement) invocationPoint)));
            } else {
                // For a binary expression such as a + b the left operand is the receiver, not an
                // argument, so the list is just [b] and no block is passed.
                arguments = Collections.singletonList(((RBinaryExpression) invocationPoint).getRightOperand());
                blockCall = null;
            }
            // Optional.map turns a null result into an empty Optional, which orElse replaces by
            // SerializableTypeUtil.EMPTY; with no block call, doIfNotNull passes a null block.
            ans = Optional.of(methodAnnotationData)
                    .map(it -> it.evaluateReturnType(arguments,
                            ObjectUtils.doIfNotNull(blockCall, RBlockCall::getBlock), project))
                    .orElse(SerializableTypeUtil.EMPTY);
        }
        if (SerializableTypeUtil.isEmpty(ans)) {
            ans = methodAnnotationData.getReturnType();
        }
        return ans;
    }
}
