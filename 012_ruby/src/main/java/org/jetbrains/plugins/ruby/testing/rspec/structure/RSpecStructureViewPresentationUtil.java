/*
 * Builds the text, icon and text attributes for RSpec structure view nodes, in a tree mode and a
 * list mode. Tree mode picks an icon by call kind and shows a short name per kind. List mode shows
 * each example's full name. Both modes share the example icon choice and the grey text attributes
 * for disabled and pending examples. Classifying calls and reading names is delegated to
 * RSpecUtil.
 */
package org.jetbrains.plugins.ruby.testing.rspec.structure;

import com.intellij.execution.testframework.PoolOfTestIcons;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.ui.SimpleTextAttributes;

import icons.RubyIcons;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

@SuppressWarnings("UseJBColor")
public final class RSpecStructureViewPresentationUtil {
    /**
     * Registered text attribute key defaulting to grey, applied to disabled and pending examples.
     */
    private static final TextAttributesKey DISABLED_SPEC_EXAMPLE_ATTRIBUTES =
            TextAttributesKey.createTextAttributesKey("DISABLED_SPEC_EXAMPLE", SimpleTextAttributes.GRAY_ATTRIBUTES.toTextAttributes());
    
    private RSpecStructureViewPresentationUtil() {}

    /**
     * Checks run in a fixed order with disabled first, so a call that also counts as an example
     * still gets the ignored icon; calls matching none of the four kinds get null.
     */
    private static @Nullable Icon getIconForExampleLike(RPossibleCall possibleCall) {
        if (RSpecUtil.isDisabledExampleCall(possibleCall)) {
            return AllIcons.Nodes.TestIgnored;
        }
        else if (RSpecUtil.isPendingExampleCall(possibleCall)) {
            return PoolOfTestIcons.IGNORED_ICON;
        }
        else if (RSpecUtil.isExampleCall(possibleCall)) {
            return AllIcons.Nodes.Test;
        }
        else if (RSpecUtil.isSharedGroupRef(possibleCall)) {
            return RubyIcons.Rspec.RspecSharedGroupRef;
        }
        return null;
    }

    private static @Nullable TextAttributesKey getTextAttrsKeyForExampleLike(RPossibleCall possibleCall) {
        return RSpecUtil.isDisabledExampleCall(possibleCall) || RSpecUtil.isPendingExampleCall(possibleCall) ?
               DISABLED_SPEC_EXAMPLE_ATTRIBUTES : null;
    }

    @NotNull
    private static String getFullNameForExampleLike(RPossibleCall possibleCall) {
        String s = null;
        if (possibleCall instanceof RBlockCall) {
            s = RSpecUtil.getCurrentExampleName(((RBlockCall)possibleCall).getCall());
        }
        else if (possibleCall instanceof RCall) {
            s = RSpecUtil.getCurrentExampleName(possibleCall);
            if (RSpecUtil.isSharedGroupRef(possibleCall)) {
                s += " " + getPresentableNameForTreeMode(possibleCall);
            }
        }

        return s != null ? s : RBundle.message("rspec.structure.view.example.undocumented");
    }

    @NotNull
    private static String getPresentableNameForTreeMode(@NotNull final RPossibleCall possibleCall) {
        // Block calls are unwrapped to their call; before/after hooks show the call's source text
        // as written.
        RPossibleCall call = possibleCall instanceof RBlockCall ? ((RBlockCall)possibleCall).getCall() : possibleCall;
        if (RSpecUtil.isExampleBeforeAfterCall(possibleCall)) {
            final String name = call.getText();
            assert name != null;
            return name;
        }
        else if (call instanceof RCall) {
            final RCall rspecCall = (RCall)call;

            // Subject-style examples take their full name only when written with a block;
            // otherwise they show "[noname]".
            if (RSpecUtil.isExampleSubjectCall(call)) {
                String text;
                if (possibleCall instanceof RBlockCall) {
                    text = RSpecUtil.determineItsExampleFullName((RBlockCall)possibleCall, false);
                }
                else {
                    text = null;
                }
                return text != null ? text : "[noname]";
            }
            else {
                final String firstArgText = getFirstArgPresentableText(rspecCall);
                // Shared group references show the first argument's text inside "<< [...]".
                if (RSpecUtil.isSharedGroupRef(call)) {
                    return "<< [" + firstArgText + "]";
                }
                else if (firstArgText != null) {
                    return firstArgText;
                }
            }
        }

        // Fallback for brace blocks: the body text with each whitespace character turned into a
        // space, so a body spanning two lines shows on one row; other calls get the undocumented
        // message.
        return possibleCall instanceof RBraceBlockCall
                ? ((RBraceBlockCall)possibleCall).getBlock().getCompoundStatement().getText().replaceAll("\\s", " ")
                : RBundle.message("rspec.structure.view.example.undocumented");
    }

    public static @NotNull ItemPresentation getNodePresentationInTreeMode(RPossibleCall possibleCall) {
        Icon icon;
        TextAttributesKey textAttrs = null;
        // The first matching kind sets the icon; only examples and shared group references get the
        // grey attributes.
        if (RSpecUtil.isExampleGroupCall(possibleCall)) {
            icon = AllIcons.Nodes.TestGroup;
        }
        else if (RSpecUtil.isExampleCall(possibleCall) || RSpecUtil.isSharedGroupRef(possibleCall)) {
            icon = getIconForExampleLike(possibleCall);
            textAttrs = getTextAttrsKeyForExampleLike(possibleCall);
        }
        else if (RSpecUtil.isExampleBeforeAfterCall(possibleCall)) {
            icon = AllIcons.Nodes.Method;
        }
        else if (RSpecUtil.isSharedExampleGroupCall(possibleCall)) {
            icon = RubyIcons.Rspec.RspecSharedGroup;
        }
        else {
            icon = null;
        }

        return new PresentationData(getPresentableNameForTreeMode(possibleCall), null,
                icon, textAttrs);
    }

    public static ItemPresentation getNodePresentationInListMode(RPossibleCall possibleCall) {
        // List mode uses the example icon set, so calls that are neither examples nor shared group
        // references get no icon.
        final Icon icon = getIconForExampleLike(possibleCall);
        return new PresentationData(getFullNameForExampleLike(possibleCall), null, icon, getTextAttrsKeyForExampleLike(possibleCall));
    }

    public static @Nullable String getFirstArgPresentableText(final RCall rspecCall) {
        // Null when there are no arguments. Non-string arguments have each whitespace character
        // replaced by a space, so a two-line hash reads as one line; string literals keep their
        // text unchanged.
        final List<RPsiElement> args = rspecCall.getArguments();
        if (!args.isEmpty()) {
            final RPsiElement firstArg = args.get(0);
            final String name = RubyPsiUtilCore.getElementText(firstArg);
            return name != null && !(firstArg instanceof RStringLiteral) ? name.replaceAll("\\s", " ") : name;
        }

        return null;
    }
}
