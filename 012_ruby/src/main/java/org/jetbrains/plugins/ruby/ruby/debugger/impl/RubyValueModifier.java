/*
 * Changes a Ruby variable's value while debugging by building a Ruby assignment and running it
 * through the current frame's evaluator. setValue works on a pooled thread and first clears the
 * frame's cached variables. It then picks the command from the owning variable's parent: a hash
 * key or value, an array slot, an attribute set through instance_eval, or a plain assignment when
 * there is no parent or the parent is self. Objects are reached by object id through
 * ObjectSpace._id2ref, so no variable name for them needs to be in scope. Success or failure from
 * the evaluator is passed on to the modification callback.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueModifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.rubyforge.debugcommons.model.RubyHashItemInfo;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;
import org.rubyforge.debugcommons.model.RubyVariableInfo;

public class RubyValueModifier extends XValueModifier {
    private final RubyStackFrame myFrame;
    private final String myName;
    private final @NotNull RubyValue myValue;

    public RubyValueModifier(final RubyStackFrame frame, final String name, final @NotNull RubyValue value) {
        myFrame = frame;
        myName = name;
        myValue = value;
    }

    /**
     * Builds a Ruby lookup of the object by its id, so an object id of 42 gives
     * "ObjectSpace._id2ref(42)".
     */
    public static @NotNull String wrapInObjectId(final @NotNull RubyVariableInfo variable) {
        return "ObjectSpace._id2ref(" + variable.getObjectId() + ")";
    }

    @Override
    public void setValue(final @NotNull XExpression expression, final @NotNull XModificationCallback callback) {
        // The whole modification, callbacks included, runs on a pooled thread and not on the
        // caller's thread.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            XDebuggerEvaluator evaluator = myFrame.getEvaluator();

            // if available, recalculate variables model
            myFrame.getRubyFrame().clearCachedVariables();

            // The cache has already been cleared by this point, so it is dropped even when no
            // evaluator exists and the edit fails.
            if (evaluator == null) {
                callback.errorOccurred(RBundle.message("dialog.message.no.evaluator.available.for.frame", myFrame));
                return;
            }

            final String command;
            final RubyVariable parent = myValue.getOwner().getParent();

            // A parent named self means the name resolves directly in the frame, so only other
            // parents need an object-id based command.
            if (parent != null && !"self".equals(parent.getName())) {
                command = getSetValueCommand(parent, expression.getExpression());
            }
            else {
                // no parent (or parent is self) => we can just eval the assignment directly
                command = myName + " = " + expression.getExpression();
            }

            // The value returned by the assignment is ignored; the callback hears only that the
            // change succeeded or the error text.
            evaluator.evaluate(command, new XDebuggerEvaluator.XEvaluationCallback() {
                @Override
                public void evaluated(final @NotNull XValue result) {
                    callback.valueModified();
                }

                @Override
                public void errorOccurred(final @NotNull String errorMessage) {
                    callback.errorOccurred(errorMessage);
                }
            }, myFrame.getSourcePosition());
        });
    }

    /**
     * The hash case is tried first; a null from it falls through to the array check and then to
     * the generic instance_eval form.
     */
    private @NotNull String getSetValueCommand(final @NotNull RubyVariable parent, final @NotNull String expressionString) {
        final RubyVariableInfo parentVariableInfo = parent.getVariableInfo();

        if (parentVariableInfo instanceof RubyHashItemInfo) {
            String expr = getHashSetValueExpression(parent, expressionString);
            if (expr != null) return expr;
        }

        // check if this value could change array's content
        if (StringUtil.startsWithChar(myName, '[') && StringUtil.endsWithChar(myName, ']') &&
                "Array".equals(parent.getVariableInfo().getType())) {
            // The element name already carries its brackets, so an array with id 7 and name "[2]"
            // gives "ObjectSpace._id2ref(7)[2] = expr".
            return getArraySetValueExpression(parentVariableInfo, expressionString);
        }

        return getRegularSetValueExpression(parentVariableInfo, expressionString);
    }

    @Nullable
    private String getHashSetValueExpression(final @NotNull RubyVariable hashItemVariable, final @NotNull String expression) {
        // Returning null here lets the caller fall back to the array or instance_eval command.
        if (hashItemVariable.getParent() == null) {
            // unexpected situation - seems like we have no access to owner object (hash)
            return null;
        }

        RubyHashItemInfo hashItemInfo = (RubyHashItemInfo) hashItemVariable.getVariableInfo();
        RubyVariableInfo hashInfo = hashItemVariable.getParent().getVariableInfo();
        RubyVariableInfo itemVariableInfo = myValue.getOwner().getVariableInfo();

        // Identity comparison decides which half of the entry is being edited: the value is
        // assigned under the existing key, while a key edit stores the value returned by delete of
        // the old key under the new key expression.
        if (hashItemInfo.getValueInfo() == itemVariableInfo) {
            // set value to hash['key']
            return wrapInObjectId(hashInfo) + "[" + wrapInObjectId(hashItemInfo.getKeyInfo()) + "] = " + expression;
        }
        else if (hashItemInfo.getKeyInfo() == itemVariableInfo) {
            // change key: hash[key] = 'new_key', delete 'old_key'
            return wrapInObjectId(hashInfo) + "[" + expression + "] = (" + wrapInObjectId(hashInfo) + ").delete " + wrapInObjectId(itemVariableInfo);
        }
        else {
            // The edited value is neither the entry's key nor its value, so the caller uses a
            // fallback.
            return null;
        }
    }

    private @NotNull String getRegularSetValueExpression(final @NotNull RubyVariableInfo parentVariable, final @NotNull String expressionString) {
        return wrapInObjectId(parentVariable) +
                ".instance_eval(\"" + myName + " = " + StringUtil.escapeQuotes(expressionString) + "\")";
    }

    private @NotNull String getArraySetValueExpression(final @NotNull RubyVariableInfo parentVariable, final @NotNull String expressionString) {
        return wrapInObjectId(parentVariable) + myName + " = " + expressionString;
    }
}
