/*
 * Adds a symbol named "subject" for RSpec subject definitions. `process` first runs the inherited
 * argument handling and stops if that asks to stop; otherwise it offers one more fixed-name symbol
 * for the call. `processRIdentifier` offers the same symbol for a bare identifier. Both pass
 * through the inherited `shouldProcess` visibility check. The symbol wraps the call in
 * `MyPsiElement`, a fake PSI element that forwards text, ranges, file, node and navigation to that
 * call, while reporting the fixed name and a type label chosen from the command.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.meta.PsiMetaOwner;
import com.intellij.psi.meta.PsiPresentableMetaData;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RSpecSubjectDefiningCallType extends RSpecSymbolDefiningCallType {
    public RSpecSubjectDefiningCallType(@NotNull @NonNls final String command) {
        super(command);
    }

    @Override
    public boolean isCompatible(@NotNull final RPossibleCall call) {
        // Any call shape is accepted here; whether a symbol is produced is decided later by
        // `shouldProcess` in `process` and `processRIdentifier`.
        return true;
    }

    @Override
    public boolean process(@NotNull final Processor<? super Symbol> processor,
                           @NotNull final Symbol parent,
                           @NotNull final RCall call,
                           @Nullable final PsiElement element) {
        // A false from the inherited step means the processor asked to stop, so it is passed
        // straight on without adding the subject symbol.
        if (!super.process(processor, parent, call, element)) return false;
        // Returning true when the place may not see the symbol skips only this symbol and lets the
        // processor go on with other candidates.
        if (!shouldProcess(call, element)) return true;
        // The fixed-name symbol is offered after the inherited step, under the same parent,
        // wrapping this call.
        return processor.process(new MySymbol(new MyPsiElement(call), mySymbolType, parent));
    }

    @Override
    public boolean processRIdentifier(@NotNull final Processor<? super Symbol> processor,
                                      @Nullable final Symbol parent,
                                      @NotNull final RIdentifier identifier,
                                      @Nullable final PsiElement element) {
        // Same check and wrapping as `process`, but the parent may be null here and is then passed
        // on as null.
        if (!shouldProcess(identifier, element)) return true;
        return processor.process(new MySymbol(new MyPsiElement(identifier), mySymbolType, parent));
    }

    private static class MySymbol extends PsiElementSymbol<MyPsiElement> {
        private MySymbol(@NotNull final MyPsiElement psiElement,
                         @NotNull final Type type,
                         @Nullable final Symbol parent) {
            // The name is always "subject", whatever arguments the call has.
            super(psiElement, "subject", type, parent);
        }
    }

    private static final class MyPsiElement extends FakePsiElement
            implements RPsiElement, PsiMetaOwner, PsiPresentableMetaData {
        /**
         * The wrapped call; nearly every method delegates to it, and equality and hashing are
         * based on it alone.
         */
        private final RPossibleCall myCall;

        private MyPsiElement(@NotNull final RPossibleCall call) {
            this.myCall = call;
        }

        @Override
        public boolean equals(@Nullable final Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            final MyPsiElement that = (MyPsiElement)obj;
            // Equal wrapped calls make equal wrappers, matching `hashCode`, so a new wrapper built
            // on each `process` run still compares equal to an earlier one.
            return myCall.equals(that.myCall);
        }

        @Nullable
        @Override
        public PsiElement findElementAt(final int offset) {
            return myCall.findElementAt(offset);
        }

        @Nullable
        @Override
        public PsiFile getContainingFile() {
            return myCall.getContainingFile();
        }

        @NotNull
        @Override
        public PsiElement getDeclaration() {
            // The element acts as its own declaration, just as `getMetaData` returns itself.
            return this;
        }

        @NotNull
        @Override
        public Icon getIcon() {
            return AllIcons.Nodes.Method;
        }

        @NotNull
        @Override
        public Icon getIcon(final boolean open) {
            return AllIcons.Nodes.Method;
        }

        @NotNull
        @Override
        public Language getLanguage() {
            return myCall.getLanguage();
        }

        @Nullable
        @Override
        public LanguageLevel getLanguageLevel() {
            return myCall.getLanguageLevel();
        }

        @Nullable
        @Override
        public String getLocationString() {
            // The location text comes from the call's presentation; when that presentation is
            // null, the result is null.
            return ObjectUtils.doIfNotNull(myCall.getPresentation(), ItemPresentation::getLocationString);
        }

        @NotNull
        @Override
        public PsiManager getManager() {
            return PsiManager.getInstance(getProject());
        }

        @NotNull
        @Override
        public PsiMetaData getMetaData() {
            return this;
        }

        @NotNull
        @Override
        public @Nls String getName() {
            // Fixed name, matching the name given to `MySymbol`.
            return "subject";
        }

        @Override
        @NonNls
        public String getName(@Nullable final PsiElement context) {
            return "subject";
        }

        @NotNull
        @Override
        public PsiElement getNavigationElement() {
            // Navigation goes to the real call, so jumping to the symbol lands on the subject
            // definition.
            return myCall;
        }

        @Nullable
        @Override
        public ASTNode getNode() {
            return myCall.getNode();
        }

        @NotNull
        @Override
        public PsiElement getParent() {
            // The call is reported as the parent, while offsets and ranges are still taken from
            // the call itself.
            return myCall;
        }

        @Nullable
        @Override
        public RContainer getParentContainer() {
            return myCall.getParentContainer();
        }

        @NotNull
        @Override
        public Project getProject() {
            return myCall.getProject();
        }

        @Override
        public int getStartOffsetInParent() {
            return myCall.getStartOffsetInParent();
        }

        @NonNls
        @Nullable
        @Override
        public String getText() {
            return myCall.getText();
        }

        @Override
        public int getTextLength() {
            return myCall.getTextLength();
        }

        @Override
        public int getTextOffset() {
            return myCall.getTextOffset();
        }

        @Nullable
        @Override
        public TextRange getTextRange() {
            return myCall.getTextRange();
        }

        @NotNull
        @Override
        public TextRange getTextRangeInParent() {
            return myCall.getTextRangeInParent();
        }

        @NotNull
        @Override
        public @Nls String getTypeName() {
            // A null command becomes the empty string, so it falls to the default label; for
            // example, a command "let" also gets the generic call label.
            return switch (ObjectUtils.coalesce(myCall.getCommand(), "")) {
                case "subject" -> RBundle.message("subject");
                case "subject!" -> RBundle.message("subject.bang");
                default -> RBundle.message("call");
            };
        }

        @Override
        public int hashCode() {
            // Same value as the wrapped call's hash, keeping it consistent with `equals`.
            return myCall.hashCode();
        }

        /**
         * Nothing to set up, because the metadata is this element itself.
         */
        @Override
        public void init(@Nullable final PsiElement element) {
        }

        @Override
        public boolean isEquivalentTo(@Nullable final PsiElement element) {
            // Elements whose containing files differ, as judged by `PsiManager`, are never
            // equivalent; only after that check are the wrapped calls compared.
            if (element == null
                || !getManager().areElementsEquivalent(getContainingFile(), element.getContainingFile())) {
                return false;
            }

            // Only another wrapper of this kind can match, and only when its wrapped call is
            // equivalent to this one's.
            return element instanceof MyPsiElement that && myCall.isEquivalentTo(that.myCall);
        }

        @Override
        public char @NotNull [] textToCharArray() {
            return myCall.textToCharArray();
        }

        @Override
        public boolean textContains(final char c) {
            return myCall.textContains(c);
        }
    }
}
