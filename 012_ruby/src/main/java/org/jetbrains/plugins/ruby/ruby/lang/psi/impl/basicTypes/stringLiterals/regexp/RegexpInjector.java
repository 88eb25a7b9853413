/*
 * Injects a regular-expression language into Ruby regexp literals, and into plain string literals
 * passed to Regexp.compile, Regexp.new or Regexp.union. It marks one text range inside the host
 * for the injected language. The language depends on the language level and on whether the
 * extended (x) option is present.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.InjectedLanguagePlaces;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.intellij.lang.regexp.RegExpLanguage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RubyVMOptions;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RRegexpLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RegexpInjector implements LanguageInjector {

    /**
     * Child tokens whose combined length makes up the injected range of a regexp literal.
     */
    private static final TokenSet REGEXP_SET = TokenSet.create(RubyTokenTypes.tREGEXP_CONTENT,
            RubyTokenTypes.tESCAPE_SEQUENCE);

    /**
     * For string hosts, soft whitespace also counts towards the range, along with content and
     * escape tokens.
     */
    private static final TokenSet STRING_SET = TokenSet.orSet(
            TokenSet.create(RubyTokenTypes.tSTRING_CONTENT, RubyTokenTypes.tESCAPE_SEQUENCE),
            RubySpaceUtil.SOFT_WHITESPACES);

    /**
     * Fully qualified targets a resolved call must match. The short names below are a cheaper text
     * check made before resolving.
     */
    private static final Set<FQN> REGEXP_CALL_FQNS = Set.of(CoreFqns.REGEXP_COMPILE,
            CoreFqns.REGEXP_INITIALIZE,
            CoreFqns.REGEXP_UNION);

    private static final Set<String> REGEXP_CALL_SHORT_NAMES = Set.of(CoreFqns.REGEXP_COMPILE.getShortName(),
            CoreFqns.REGEXP_NEW.getShortName(),
            CoreFqns.REGEXP_UNION.getShortName());

    public void getLanguagesToInject(@NotNull PsiLanguageInjectionHost host,
                                     @NotNull InjectedLanguagePlaces injectionPlacesRegistrar) {
        if (host instanceof RRegexpLiteral || (host instanceof RStringLiteral && isRegexpString((RStringLiteral) host))) {
            // A host containing a #{...} substitution gets no injection at all.
            if (PsiTreeUtil.getChildOfType(host, RExpressionSubstitution.class) != null) {
                return;
            }

            final ASTNode hostNode = host.getNode();
            if (hostNode == null) {
                return;
            }

            // The list can be empty, for example for an empty literal, and then nothing is
            // injected.
            ASTNode[] children = host instanceof RRegexpLiteral ?
                    hostNode.getChildren(REGEXP_SET) :
                    hostNode.getChildren(STRING_SET);

            if (children.length > 0) {
                int startOffset = children[0].getStartOffset();
                int len = 0;
                for (ASTNode child : children) {
                    len += child.getTextLength();
                }
                if (len > 0) {
                    // Child offsets are absolute in the file, so the range is shifted to be
                    // relative to the host. For example, a host at 100 whose first content token
                    // is at 101, with a total length of 5, gives the range 1..6.
                    int offset = startOffset - hostNode.getStartOffset();
                    LanguageLevel languageLevel = RubyPsiUtilCore.getLanguageLevel(host);
                    boolean verbose = isVerbose((RStringLiteral) host);
                    // Ruby 1.8 always gets the generic regexp language. Otherwise the verbose flag
                    // chooses between the extended-syntax dialect and the 1.9 dialect.
                    injectionPlacesRegistrar.addPlace(
                            RubyVMOptions.getInstance().isRuby18Enabled(languageLevel) ?
                                    RegExpLanguage.INSTANCE :
                                    (verbose ?
                                            RubyVerboseRegexpLanguage.INSTANCE :
                                            Ruby19RegexpLanguage.INSTANCE),
                            new TextRange(offset, offset + len),
                            null,
                            null);
                }
            }
        }
    }

    /**
     * Checks the literal's call cheaply first: the call's short name, then that its receiver is
     * the constant Regexp. Only after that does it resolve the call. The literal counts for any
     * argument position of union, but only as the first argument of the other matching calls.
     */
    private static boolean isRegexpString(@NotNull RStringLiteral literal)  {
        RPossibleCall call = RCallNavigator.getRealCall(RCallNavigator.getByRArgument(literal));
        if (call == null ||
            !REGEXP_CALL_SHORT_NAMES.contains(ObjectUtils.coalesce(RubyPsiUtil.getCallCommand(call), ""))) {
            return false;
        }
        RConstant receiver = ObjectUtils.tryCast(call.getReceiver(), RConstant.class);
        if (receiver == null || !FQN.same(CoreFqns.REGEXP, receiver.getCommand())) {
            return false;
        }
        // If the command has no PSI element or no reference, a null reference is passed in. A null
        // symbol then makes the check fail.
        Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(
                ObjectUtils.doIfNotNull(call.getPsiCommand(), PsiElement::getReference));
        if (symbol == null) {
            return false;
        }
        FQN fqn = symbol.getFQNWithNesting();
        if (CoreFqns.REGEXP_UNION.equals(fqn)) {
            return true;
        }
        return REGEXP_CALL_FQNS.contains(fqn) &&
               literal.equals(ContainerUtil.getFirstItem(call.getArguments()));
    }

    /**
     * For regexp literals, looks for an x among the trailing option letters. For strings, looks
     * for a Regexp::EXTENDED argument in the call that takes the string as its first argument.
     */
    private static boolean isVerbose(@NotNull RStringLiteral host) {
        if (host instanceof RRegexpLiteral) {
            final PsiElement end = host.getLastChild();
            String options;
            if (end instanceof TreeElement && ((TreeElement) end).getElementType() == RubyTokenTypes.tREGEXP_END &&
                !end.getText().isEmpty()) {
                // Drops the closing delimiter so that only the option letters remain. For example,
                // "/xi" becomes "xi".
                options = end.getText().substring(1);
            } else {
                // Fallback when the last child is not a usable end token. Takes the text after the
                // last slash, so /a b/xi gives "xi".
                options = StringUtil.substringAfterLast(host.getText(), "/");
            }
            return StringUtil.isNotEmpty(options) && options.contains("x");
        } else {
            RCall call = RCallNavigator.getByFirstRArgument(host);
            return call != null && ContainerUtil.exists(call.getCallArguments().getElements(),
                    e -> FQN.same(CoreFqns.REGEXP_EXTENDED, e.getText()));
        }
    }
}
