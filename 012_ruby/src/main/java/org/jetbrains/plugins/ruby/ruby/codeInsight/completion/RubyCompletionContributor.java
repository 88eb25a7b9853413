/*
 * Registers Ruby code completion with the IntelliJ completion framework: the constructor pairs
 * each BASIC or SMART provider with a PSI pattern through extend, and the platform runs only the
 * providers whose pattern matches the caret position. Most keyword registrations share one pattern
 * skeleton: the element must be in a Ruby file, the shared keyword-available filter must accept
 * it, and it must not sit right after a qualifier, with one extra filter per keyword group.
 * beforeCompletion picks the dummy identifier before the file copy is parsed.
 * fillCompletionVariants then drops a few positions outright, runs the registered providers
 * through super, and finally asks each reference at the caret that can complete itself for
 * variants, timing each one for statistics.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.LegacyCompletionContributor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.filters.position.FilterPattern;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.exception.RubyExceptionCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.globalVariable.RubyGlobalVariablesCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyAttrCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyCommonKeywordCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyCommonKeywordsCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyDoCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyDoCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyDoKeywordAvailableCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyElseCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyElseElsifCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyElseElsifCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyEndCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyEndCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyEnsureCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyForInCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyForInCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyKeywordInCaseCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyKeywordInCaseCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyKeywordInCycleCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyKeywordInCyclesCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyModKeywordAndOrCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyModKeywordAndOrCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyOrderedKeywordCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyPseudoConstantsCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyRescueCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyRetryCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyRetryCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyThenCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword.RubyThenCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.method.RubyMethodNameCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.namedArguments.RubyNamedArgumentCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.namedArguments.RubyNamedArgumentCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.smalltalk.RubySmallTalkCompletion;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.PsiReferenceWithCompletion;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyCommonPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBeginEndBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.statistic.RubyTrackedCompletionProviderStatCollector;

import static com.intellij.patterns.PlatformPatterns.psiElement;

/**
 * Implementing DumbAware lets the platform call this contributor while indexes are still being
 * built, and implementing RubyTokenTypes lets the keyword token constants kRESCUE, kELSE and
 * kENSURE be used unqualified below.
 */
@SuppressWarnings("removal")
final public class RubyCompletionContributor extends CompletionContributor implements DumbAware, RubyTokenTypes {

    /**
     * Matches a position whose previous leaf is "." or "::", as in foo.| or Foo::|; keyword
     * providers add it with andNot so that keywords are not offered where a member name is
     * expected.
     */
    private final static PsiElementPattern.Capture<PsiElement> AFTER_QUALIFIED_REFERENCE_PATTERN =
            psiElement().afterLeaf(psiElement().
                    andOr(psiElement().withText("."), psiElement().withText("::")));

    /**
     * FilterPattern wraps an element filter so it can be chained with and/andNot in the patterns
     * below; this instance and DO_KEYWORD_AVAILABLE_FILTER_PATTERN both wrap the same filter
     * class, each as its own instance.
     */
    private final static FilterPattern KEYWORD_AVAILABLE_FILTER_PATTERN =
            new FilterPattern(new RubyDoKeywordAvailableCompletionFilter());

    private final static FilterPattern DO_KEYWORD_AVAILABLE_FILTER_PATTERN =
            new FilterPattern(new RubyDoKeywordAvailableCompletionFilter());

    /**
     * Used positively by the and/or provider and negatively by the common keyword, rescue, else,
     * ensure, cycle-keyword and case-keyword registrations, so none of those providers fires in a
     * position this filter accepts; the other keyword registrations do not exclude it.
     */
    private final static FilterPattern MOD_KEYWORD_AND_OR_FILTER_PATTERN =
            new FilterPattern(new RubyModKeywordAndOrCompletionFilter());

    private final static FilterPattern COMMON_KEYWORD_FILTER_PATTERN =
            new FilterPattern(new RubyCommonKeywordCompletionFilter());

    private final static FilterPattern KEYWORD_IN_CYCLE_FILTER_PATTERN =
            new FilterPattern(new RubyKeywordInCycleCompletionFilter());

    private final static FilterPattern KEYWORDS_IN_CASE_FILTER_PATTERN =
            new FilterPattern(new RubyKeywordInCaseCompletionFilter());

    private final static FilterPattern ELSE_ELSIF_FILTER_PATTERN =
            new FilterPattern(new RubyElseElsifCompletionFilter());

    private final static FilterPattern FOR_IN_FILTER_PATTERN =
            new FilterPattern(new RubyForInCompletionFilter());

    private final static FilterPattern THEN_FILTER_PATTERN =
            new FilterPattern(new RubyThenCompletionFilter());

    private final static FilterPattern DO_FILTER_PATTERN =
            new FilterPattern(new RubyDoCompletionFilter());

    private final static FilterPattern END_FILTER_PATTERN =
            new FilterPattern(new RubyEndCompletionFilter());

    private final static FilterPattern RETRY_FILTER_PATTERN =
            new FilterPattern(new RubyRetryCompletionFilter());

    private final static FilterPattern NAMED_ARGUMENT_FILTER_PATTERN =
            new FilterPattern(new RubyNamedArgumentCompletionFilter());

    /**
     * All registration happens once, when the platform builds the contributor, so every extend
     * call must be made here before the first fillCompletionVariants call reaches super.
     */
    public RubyCompletionContributor() {
        addBasicContributors();
        addSmartContributors();
    }

    private void addBasicContributors() {
        addElseCompletion();
        addEnsureCompletion();
        addRescueCompletion();

        addSmallTalkCompletion();

        addThenCompletion();
        addRetryCompletion();
        addForInCompletion();
        addKeywordsInCaseCompletion();
        addGlobalVariablesCompletion();
        addEndCompletion();
        addElseElsifCompletion();
        addKeywordsInCyclesCompletion();
        addPseudoConstantsCompletion();
        addModKeywordAndOrCompletion();
        addDoCompletion();
        addCommonKeywordCompletion();
        addNamedArgumentsCompletion();
        addAttrCompletion();
    }

    /**
     * Method name completion is the only provider registered for SMART completion; all the others
     * answer BASIC completion only.
     */
    private void addSmartContributors() {
        addMethodNameCompletion();
    }

    /**
     * When the character right after the caret is a letter, digit or underscore, the trimmed dummy
     * identifier, which lacks the trailing space of the default one, is inserted, so it joins the
     * following characters into one identifier token; with the caret before foo in x = |foo, the
     * parsed copy holds a single identifier rather than the dummy followed by a separate foo.
     */
    @Override
    public void beforeCompletion(@NotNull CompletionInitializationContext context) {
        final PsiFile file = context.getFile();
        // Only Ruby files are adjusted; for any other file the platform default dummy identifier
        // stays in place.
        if (file instanceof RFile) {
            final int offset = context.getStartOffset();
            final CharSequence text = context.getEditor().getDocument().getCharsSequence();
            // At the end of the document there is no following character to inspect, so the
            // default dummy identifier is kept.
            if (offset < text.length()) {
                final char c = text.charAt(offset);
                if (Character.isLetterOrDigit(c) || c == '_') {
                    context.setDummyIdentifier(CompletionUtil.DUMMY_IDENTIFIER_TRIMMED);
                }
            }
        }
    }

    /**
     * The colon case fires on each colon typed, so the second colon of :: also opens the popup;
     * any other character falls through to the platform default decision.
     */
    @Override
    public boolean invokeAutoPopup(@NotNull PsiElement position, char typeChar) {
        if (StringUtil.containsChar("$@:", typeChar)) { // global variable, instance variable or symbol
            return true;
        }
        return super.invokeAutoPopup(position, typeChar);
    }

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet originalResult) {
        final PsiElement element = parameters.getPosition();

        // Returning before the super call means that neither the pattern-based providers nor the
        // reference completions below add anything for this position.
        if (RubyPsiUtil.isPsiAfterNumberLiteral(element)) {
            return;
        }

        // Inside an argument declaration this contributor offers nothing at all, including keyword
        // and reference variants.
        if (RubyPsiUtil.isInArgumentDeclaration(element)) {
            return;
        }

        // Positions inside a rescue clause are dropped unless they are in its body, so the part of
        // the clause that is not the body gets no variants from this contributor.
        if (RubyExceptionCompletionFilter.isInRescue(element) && !RubyExceptionCompletionFilter.isInRescueBody(element)) {
            return;
        }

        // Runs every provider registered through extend for the current completion type whose
        // pattern matches the position.
        super.fillCompletionVariants(parameters, originalResult);

        // References at the caret that do not implement PsiReferenceWithCompletion are skipped
        // here; each one that does fills the result itself with a fresh ProcessingContext.
        LegacyCompletionContributor.processReferences(parameters, originalResult, (reference, result) -> {
            if (reference instanceof PsiReferenceWithCompletion) {
                PsiReferenceWithCompletion rwc = (PsiReferenceWithCompletion) reference;
                // The start time is taken right before addCompletions and handed with the
                // reference and language to the collector, which logs completion of that
                // reference's work.
                final long startTime = System.currentTimeMillis();
                rwc.addCompletions(parameters, new ProcessingContext(), result);
                RubyTrackedCompletionProviderStatCollector.logReferenceWithCompletionFinished(RubyLanguage.INSTANCE, rwc, startTime);
            }
        });
    }


    /**
     * Common keywords are offered only where the mod and/or filter does not match, so the two
     * keyword groups never show up at the same position; pseudo-constants use the same pattern
     * without that exclusion.
     */
    private void addCommonKeywordCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        andNot(MOD_KEYWORD_AND_OR_FILTER_PATTERN).
                        and(COMMON_KEYWORD_FILTER_PATTERN),
                RubyCommonKeywordsCompletionProvider.INSTANCE
        );
    }

    /**
     * Unlike addCommonKeywordCompletion, this pattern does not exclude the mod and/or filter, so
     * pseudo-constants are also offered where and/or is.
     */
    private void addPseudoConstantsCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        and(COMMON_KEYWORD_FILTER_PATTERN),
                RubyPseudoConstantsCompletionProvider.INSTANCE
        );
    }

    /**
     * The same mod and/or filter that several other keyword registrations exclude is required
     * here, which routes those positions to this provider.
     */
    private void addModKeywordAndOrCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        and(MOD_KEYWORD_AND_OR_FILTER_PATTERN),
                RubyModKeywordAndOrCompletionProvider.INSTANCE
        );
    }

    /**
     * The pattern checks only the language, so this provider is consulted for every BASIC
     * completion in Ruby code and must itself decide whether to contribute.
     */
    private void addSmallTalkCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().withLanguage(RubyLanguage.INSTANCE),
                RubySmallTalkCompletion.INSTANCE
        );
    }

    /**
     * The rescue, else and ensure registrations build their ordered keyword filter from the same
     * block class and RESCUE_CONTAINERS and differ only in the two token sets and the flag: rescue
     * passes an empty set, {kELSE, kENSURE} and true.
     */
    private void addRescueCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        andNot(MOD_KEYWORD_AND_OR_FILTER_PATTERN).
                        and(
                                new FilterPattern(
                                        new RubyOrderedKeywordCompletionFilter(RBeginEndBlockStatement.class,
                                                RubyCommonPsiUtil.RESCUE_CONTAINERS, TokenSet.create(),
                                                TokenSet.create(kELSE, kENSURE), true)
                                )
                        ),
                RubyRescueCompletionProvider.INSTANCE
        );
    }

    /**
     * For else the ordered filter gets {kRESCUE, kELSE}, {kELSE, kENSURE} and false, the only one
     * of the three ordered registrations whose flag is false.
     */
    private void addElseCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        andNot(MOD_KEYWORD_AND_OR_FILTER_PATTERN).
                        and(
                                new FilterPattern(
                                        new RubyOrderedKeywordCompletionFilter(RBeginEndBlockStatement.class,
                                                RubyCommonPsiUtil.RESCUE_CONTAINERS, TokenSet.create(kRESCUE, kELSE),
                                                TokenSet.create(kELSE, kENSURE), false)
                                )
                        ),
                RubyElseCompletionProvider.INSTANCE
        );
    }

    /**
     * For ensure the ordered filter gets {kRESCUE, kELSE, kENSURE}, {kENSURE} and true, the widest
     * first set of the three.
     */
    private void addEnsureCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        andNot(MOD_KEYWORD_AND_OR_FILTER_PATTERN).
                        and(
                                new FilterPattern(
                                        new RubyOrderedKeywordCompletionFilter(RBeginEndBlockStatement.class,
                                                RubyCommonPsiUtil.RESCUE_CONTAINERS, TokenSet.create(kRESCUE, kELSE, kENSURE),
                                                TokenSet.create(kENSURE), true)
                                )
                        ),
                RubyEnsureCompletionProvider.INSTANCE
        );
    }

    /**
     * Keywords for cycles appear only where the cycle filter accepts the position, and never where
     * the mod and/or filter does.
     */
    private void addKeywordsInCyclesCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        andNot(MOD_KEYWORD_AND_OR_FILTER_PATTERN).
                        and(KEYWORD_IN_CYCLE_FILTER_PATTERN),
                RubyKeywordInCyclesCompletionProvider.INSTANCE
        );
    }

    /**
     * Keywords for case statements follow the same rule as the cycle keywords, with the case
     * filter as the deciding check.
     */
    private void addKeywordsInCaseCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        andNot(MOD_KEYWORD_AND_OR_FILTER_PATTERN).
                        and(KEYWORDS_IN_CASE_FILTER_PATTERN),
                RubyKeywordInCaseCompletionProvider.INSTANCE
        );
    }

    /**
     * This registration does not exclude the mod and/or filter, so else and elsif can be offered
     * alongside and/or at the same position.
     */
    private void addElseElsifCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        and(ELSE_ELSIF_FILTER_PATTERN),
                RubyElseElsifCompletionProvider.INSTANCE
        );
    }

    /**
     * Like the other single-keyword registrations below, for/in completion relies on its own
     * filter plus the shared keyword-available and not-after-qualifier checks.
     */
    private void addForInCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        and(FOR_IN_FILTER_PATTERN),
                RubyForInCompletionProvider.INSTANCE
        );
    }

    /**
     * Retry is offered wherever its filter accepts the position, subject only to the two shared
     * checks.
     */
    private void addRetryCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        and(RETRY_FILTER_PATTERN),
                RubyRetryCompletionProvider.INSTANCE
        );
    }

    /**
     * Then is offered wherever its filter accepts the position, subject only to the two shared
     * checks.
     */
    private void addThenCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        and(THEN_FILTER_PATTERN),
                RubyThenCompletionProvider.INSTANCE
        );
    }

    /**
     * This is the only keyword registration that gates on DO_KEYWORD_AVAILABLE_FILTER_PATTERN
     * instead of KEYWORD_AVAILABLE_FILTER_PATTERN.
     */
    private void addDoCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(DO_KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        and(DO_FILTER_PATTERN),
                RubyDoCompletionProvider.INSTANCE
        );
    }

    /**
     * End is offered wherever its filter accepts the position, subject only to the two shared
     * checks.
     */
    private void addEndCompletion() {
        extend(
                CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(KEYWORD_AVAILABLE_FILTER_PATTERN).
                        andNot(AFTER_QUALIFIED_REFERENCE_PATTERN).
                        and(END_FILTER_PATTERN),
                RubyEndCompletionProvider.INSTANCE
        );
    }

    /**
     * The position must be inside an RFieldHolder and also either inside a string literal or right
     * after a ":" leaf, so both a "name" and a :name argument form can match; unlike the keyword
     * registrations, no keyword-available filter is applied.
     */
    private void addAttrCompletion() {
        extend(CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        inside(RFieldHolder.class).
                        andOr(
                                psiElement().inside(RStringLiteral.class),
                                psiElement().afterLeaf(":")
                        ),
                RubyAttrCompletionProvider.INSTANCE
        );
    }

    /**
     * Either branch of the or is enough: the leaf right before the caret is def, or the position
     * is inside an RFName that is not itself inside an RSymbol, so an RFName within a symbol does
     * not trigger method name completion.
     */
    private void addMethodNameCompletion() {
        extend(
                CompletionType.SMART,
                StandardPatterns.or(
                        psiElement().withLanguage(RubyLanguage.INSTANCE).afterLeaf("def"),
                        psiElement().
                                withLanguage(RubyLanguage.INSTANCE).
                                inside(RFName.class).andNot(psiElement().inside(RSymbol.class))
                ),
                RubyMethodNameCompletionProvider.INSTANCE
        );
    }

    /**
     * Any position inside an RExpression matches, a broad pattern that leaves to the provider the
     * choice of whether global variables fit at the caret.
     */
    private void addGlobalVariablesCompletion() {
        extend(CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        inside(RExpression.class),
                RubyGlobalVariablesCompletionProvider.INSTANCE
        );
    }

    /**
     * Apart from the language check, the named-argument filter alone decides whether this provider
     * runs; neither the keyword-available check nor the qualifier exclusion is applied.
     */
    private void addNamedArgumentsCompletion() {
        extend(CompletionType.BASIC,
                psiElement().
                        withLanguage(RubyLanguage.INSTANCE).
                        and(NAMED_ARGUMENT_FILTER_PATTERN),
                RubyNamedArgumentCompletionProvider.INSTANCE
        );
    }
}
