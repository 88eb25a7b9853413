/*
 * Tracks where a matcher stands while walking a call's arguments toward a target element. The
 * current argument is the top of a stack once nested lists are entered, otherwise the top-level
 * argument. advance and peekNext move through siblings, push descends into a braced expression's
 * first element and pop returns to the level above, so each push needs a later pop. copy lets a
 * matcher try one pattern without moving the original position.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.Stack;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBracedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Holds current call argument to match parameter definition to and
 * position of the target psi element to check.
 */
public class MatchContext {
    private final PsiElement myTarget;
    private final RCall myCall;
    private PsiElement myCurArgument;

    // Used for nested lists
    private final Stack<RPsiElement> myArgStack = new Stack<>();

    public MatchContext(PsiElement target, RCall call, PsiElement curArgument) {
        myTarget = target;
        myCall = call;
        myCurArgument = curArgument;
    }

    /**
     * The stack entries are copied, so pushing, popping or advancing on the copy leaves this
     * context's position unchanged; target and call are shared.
     */
    public MatchContext copy() {
        MatchContext ctx = new MatchContext(myTarget, myCall, myCurArgument);
        ctx.myArgStack.addAll(myArgStack);
        return ctx;
    }

    public boolean atTarget() {
        // Passing false makes the current argument count when it is the target itself, not only
        // when it contains it.
        return PsiTreeUtil.isAncestor(current(), myTarget, false);
    }

    public PsiElement getTarget() {
        return myTarget;
    }

    public RCall getCall() {
        return myCall;
    }

    public PsiElement current() {
        if (!myArgStack.isEmpty()) {
            return myArgStack.peek();
        }
        return myCurArgument;
    }

    /**
     * Tries to set current argument to the next one.
     *
     * @return True if the current argument is not null after advance.
     */
    public boolean advance() {
        if (current() == null) {
            return false;
        }
        RPsiElement next = peekNext();

        if (myArgStack.isEmpty()) {
            myCurArgument = next;
        } else {
            // Inside a nested list only the top entry is replaced, so the outer argument is still
            // there when pop is called.
            myArgStack.set(myArgStack.size() - 1, next);
        }
        return current() != null;
    }

    /**
     * Peek the next psi element as an argument.
     */
    @Nullable
    public RPsiElement peekNext() {
        PsiElement current = current();
        if (current == null) {
            return null;
        }

        PsiElement next = current.getNextSibling();
        // Whitespace, commas, closing braces and any element that is not an RPsiElement are
        // skipped, so the loop ends at an RPsiElement or null and the cast below never fails.
        while (next != null &&
                (next instanceof PsiWhiteSpace ||
                        next.getNode().getElementType() == RubyTokenTypes.tCOMMA ||
                        next.getNode().getElementType() == RubyTokenTypes.tRBRACE ||
                        !(next instanceof RPsiElement))) {
            next = next.getNextSibling();
        }
        return (RPsiElement) next;
    }

    /**
     * Pushes the given value as the current argument; for a braced expression its first element is pushed instead.
     */
    public void push(RPsiElement value) {
        if (value instanceof RBracedExpression braced) {
            pushFirstInList(braced.getElements());
        } else {
            pushLeaf(value);
        }
    }

    public void pushLeaf(RPsiElement value) {
        myArgStack.push(value);
    }

    private void pushFirstInList(List<RPsiElement> elementList) {
        if (!elementList.isEmpty()) {
            RPsiElement element = elementList.get(0);
            myArgStack.push(element);
        } else {
            // An empty braced list pushes null, so current() becomes null, advance returns false
            // and peekNext returns null until pop.
            myArgStack.push(null);
        }
    }

    public @NotNull RubyCallArgumentContext paramContext() {
        return new RubyCallArgumentContext(myCall, (RPsiElement) current());
    }

    public void pop() {
        // Returns to the enclosing level and must follow a matching push, since myCurArgument is
        // never on the stack.
        myArgStack.pop();
    }
}
