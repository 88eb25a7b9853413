/*
 * Describes a Ruby Proc signature: an optional self type, an ordered list of typed parameters, an
 * optional block that is itself a proc signature, and a return type, all layered on the Proc class
 * type used as delegate. getName and getPresentableName render the same "(params) { block } ->
 * return" shape, built from the parts' names or presentable names respectively. Only the
 * presentable form shows the untyped-parameters flag. equals and hashCode cover the delegate and
 * every field, so two procs match only when their full signatures do.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;

public class RProcType extends RDelegatedType {
    /**
     * Kinds of Ruby parameters; positional kinds print only their type, keyword kinds also their
     * name, and rest kinds get a * or ** prefix.
     */
    public enum ParameterType {
        POSITIONAL_REQUIRED,
        POSITIONAL_OPTIONAL,
        POSITIONAL_REST,
        KEYWORD_REQUIRED,
        KEYWORD_OPTIONAL,
        KEYWORD_REST,
    }

    /**
     * One parameter of a signature; equality and hash use its kind, its nullable name and its
     * type, so the same type under a different name or kind compares unequal.
     */
    public static final class Parameter {
        private final ParameterType myParameterType;
        private final @Nullable String myName;
        private final RType myType;

        public Parameter(@NotNull ParameterType parameterType, @Nullable String name, @NotNull RType type) {
            myParameterType = parameterType;
            myName = name;
            myType = type;
        }

        public @Nullable String getName() {
            return myName;
        }

        public @NotNull ParameterType getParameterType() {
            return myParameterType;
        }

        public @NotNull RType getType() {
            return myType;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            final Parameter parameter = (Parameter) obj;
            return myParameterType.equals(parameter.myParameterType) &&
                    Objects.equals(myName, parameter.myName) &&
                    myType.equals(parameter.myType);
        }

        @Override
        public int hashCode() {
            int result = myParameterType.hashCode();
            result = 31 * result + Objects.hashCode(myName);
            result = 31 * result + myType.hashCode();
            return result;
        }
    }

    @Nullable
    private final RType mySelfType;
    private final List<Parameter> myParameters;
    /**
     * Set only through the constructor taking a boolean, which also leaves the parameter list
     * empty and the self type and block null.
     */
    private final boolean myHasUntypedParameters;
    @Nullable
    private final RProcType myBlockType;
    private final RType myReturnType;

    public RProcType(@NotNull Project project,
                     @NotNull List<Parameter> parameters,
                     @Nullable RProcType blockType,
                     @NotNull RType returnType) {
        this(project, null, parameters, false, blockType, returnType);
    }

    public RProcType(@NotNull Project project,
                     @Nullable RType selfType,
                     @NotNull List<Parameter> parameters,
                     @Nullable RProcType blockType,
                     @NotNull RType returnType) {
        this(project, selfType, parameters, false, blockType, returnType);
    }

    public RProcType(@NotNull Project project,
                     boolean hasUntypedParameters,
                     @NotNull RType returnType) {
        this(project, null, Collections.emptyList(), hasUntypedParameters, null, returnType);
    }

    private RProcType(@NotNull Project project,
                      @Nullable RType selfType,
                      @NotNull List<Parameter> parameters,
                      boolean hasUntypedParameters,
                      @Nullable RProcType blockType,
                      @NotNull RType returnType) {
        // The delegate is always the Proc class resolved in the given project, so instances differ
        // only in the fields set below.
        super(RTypeFactory.createTypeByFQN(project, "Proc"));
        mySelfType = selfType;
        // List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list have
        // no effect; it throws on null elements.
        myParameters = List.copyOf(parameters);
        myHasUntypedParameters = hasUntypedParameters;
        myBlockType = blockType;
        myReturnType = returnType;
    }

    public @Nullable RProcType getBlockType() {
        return myBlockType;
    }

    public @NotNull List<Parameter> getParameters() {
        return myParameters;
    }

    public @NotNull RType getReturnType() {
        return myReturnType;
    }

    public @Nullable RType getSelfType() {
        return mySelfType;
    }

    @Override
    public @NotNull String getName() {
        final String parameters = StringUtil.join(
                myParameters,
                parameter -> {
                    final String name = parameter.getName();
                    // A parameter type whose name is null prints as "untyped".
                    final String type = ObjectUtils.coalesce(parameter.getType().getName(), "untyped");

                    return switch (parameter.getParameterType()) {
                        case POSITIONAL_REQUIRED, POSITIONAL_OPTIONAL -> type;
                        case POSITIONAL_REST -> String.format("*%s", type).trim();
                        case KEYWORD_REQUIRED, KEYWORD_OPTIONAL -> String.format("%s: %s", name, type).trim();
                        case KEYWORD_REST -> String.format("**%s", type).trim();
                    };
                },
                ", "
        );
        // Nested blocks recurse through their own getName, e.g. "{ (Integer) -> String }".
        final String block = myBlockType != null ? String.format("{ %s }", myBlockType.getName()) : "";

        // With no block the format leaves two spaces before the arrow, which collapseWhiteSpace
        // folds into one: a positional Integer and an optional keyword key of String returning
        // String give "(Integer, key: String) -> String".
        return StringUtil.collapseWhiteSpace(
                String.format(
                        "(%s) %s -> %s",
                        parameters,
                        block,
                        ObjectUtils.coalesce(myReturnType.getName(), "untyped")
                )
        );
    }

    @Override
    public @Nullable String getPresentableName() {
        final StringBuilder parameters = new StringBuilder();
        // Because the constructor that sets this flag always leaves the list empty, such a proc
        // returning a type presented as Integer renders as "(?) -> Integer".
        if (myHasUntypedParameters) {
            parameters.append("?");
        }
        parameters.append(StringUtil.join(
                myParameters,
                parameter -> {
                    final String name = parameter.getName();
                    // Same rendering as getName, but each part uses its presentable name, so
                    // nested types appear in their presentable forms.
                    final String type = ObjectUtils.coalesce(parameter.getType().getPresentableName(), "untyped");

                    return switch (parameter.getParameterType()) {
                        case POSITIONAL_REQUIRED, POSITIONAL_OPTIONAL -> type;
                        case POSITIONAL_REST -> String.format("*%s", type).trim();
                        case KEYWORD_REQUIRED, KEYWORD_OPTIONAL -> String.format("%s: %s", name, type).trim();
                        case KEYWORD_REST -> String.format("**%s", type).trim();
                    };
                },
                ", "
        ));
        final String block = myBlockType != null ? String.format("{ %s }", myBlockType.getPresentableName()) : "";

        return StringUtil.collapseWhiteSpace(
                String.format(
                        "(%s) %s -> %s",
                        parameters,
                        block,
                        ObjectUtils.coalesce(myReturnType.getPresentableName(), "untyped")
                )
        );
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        // super.equals compares the delegates; the class check keeps a subclass from comparing
        // equal to a plain RProcType.
        if (obj == null || getClass() != obj.getClass() || !super.equals(obj)) return false;

        final RProcType procType = (RProcType) obj;
        return Objects.equals(mySelfType, procType.mySelfType) &&
                myParameters.equals(procType.myParameters) &&
                myHasUntypedParameters == procType.myHasUntypedParameters &&
                Objects.equals(myBlockType, procType.myBlockType) &&
                myReturnType.equals(procType.myReturnType);
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal procs always produce equal hashes.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(mySelfType);
        result = 31 * result + myParameters.hashCode();
        result = 31 * result + Boolean.hashCode(myHasUntypedParameters);
        result = 31 * result + Objects.hashCode(myBlockType);
        result = 31 * result + myReturnType.hashCode();
        return result;
    }
}
