/*
 * Handles renaming of elements that are the name or alias argument of a FactoryBot model call.
 * canProcessElement accepts an element only when that lookup succeeds. prepareRenaming adds the
 * containing file to the rename when the file's base name equals the model name.
 * findExistingNameConflicts records existing declarations that already use the new name, and the
 * call type decides which kind of definition is searched. createUsageInfo turns implicit sequence
 * references into collision usages, and their dialog text names the enclosing block call.
 */
package org.jetbrains.plugins.ruby.factoryBot.lang.refactoring.rename;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.UnresolvableCollisionUsageInfo;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.MultiMap;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotFactoryCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotModelCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotSequenceCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotTraitCallType;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.methodCall.RubyFactoryBotCallNavigator;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotFactory;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotSequence;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotTrait;
import org.jetbrains.plugins.ruby.factoryBot.psi.RubyFactoryBotImplicitSequenceReference;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.rename.RubyRenameProcessor;

public final class RubyFactoryBotRenameProcessor extends RubyRenameProcessor {

    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        // This is the same test that the refactoring provider uses for safe delete, so rename and
        // safe delete accept the same set of elements.
        return RubyFactoryBotCallNavigator.getModelCallByNameOrAliasArgument(element) != null;
    }

    @Override
    public @NotNull UsageInfo createUsageInfo(@NotNull PsiElement element,
                                              @NotNull PsiReference ref,
                                              @NotNull PsiElement referenceElement) {
        // Implicit sequence references are not rewritten by the rename; they become
        // UnresolvableCollisionUsageInfo entries and are shown as collisions.
        if (ref instanceof RubyFactoryBotImplicitSequenceReference) {
            return new MySequenceImplicitReferenceCollision(referenceElement, element);
        }
        return super.createUsageInfo(element, ref, referenceElement);
    }

    @Override
    public void prepareRenaming(@NotNull PsiElement element,
                                @NotNull String newName,
                                @NotNull Map<PsiElement, String> allRenames,
                                @NotNull SearchScope scope) {
        // The inherited preparation always runs. Each early return below only skips the extra file
        // rename.
        super.prepareRenaming(element, newName, allRenames, scope);
        // This lookup accepts only the name argument, unlike canProcessElement, so renaming an
        // alias never renames the file.
        var modelCall = RubyFactoryBotCallNavigator.getModelCallByNameArgument(element);
        if (modelCall == null) {
            return;
        }
        var modelName = RubyInterpretUtil.evaluateStringOrSymbolElement(element);
        // The file rename is skipped when the argument cannot be evaluated to a string or symbol
        // value.
        if (modelName == null) {
            return;
        }
        var file = element.getContainingFile();
        if (file == null) {
            return;
        }
        // A file named after the model is renamed along with it
        if (modelName.equals(FileUtilRt.getNameWithoutExtension(file.getName()))) {
            // For example, model user declared in user.rb and renamed to member maps the file to
            // member.rb. The default "rb" is used only when the file name has no extension.
            var extension = FileUtilRt.getExtension(file.getName(),"rb").toString();
            allRenames.put(file, String.format("%s.%s", newName, extension));
        }
    }

    @Override
    public void findExistingNameConflicts(@NotNull PsiElement element,
                                          @NotNull String newName,
                                          @NotNull MultiMap<PsiElement, String> conflicts) {
        // Aliases are included here, so a new alias name is also checked against existing
        // declarations.
        var modelCall = RubyFactoryBotCallNavigator.getModelCallByNameOrAliasArgument(element);
        if (modelCall == null) {
            return;
        }

        var project = element.getProject();
        var callType = modelCall.getCallType();

        // The call type decides which kind of definition can clash. Any other call type records no
        // conflicts.
        if (callType instanceof RubyFactoryBotFactoryCallType) {
            // The search uses the new name within the element's resolve scope. Each declaration it
            // finds becomes one conflict entry keyed by that declaration.
            var factory = RubyFactoryBotFactory.findByName(
                    project,
                    element.getResolveScope(),
                    newName
            );
            for (var declaration : factory.getDeclarations()) {
                conflicts.putValue(declaration, RBundle.message("ruby.factoryBot.rename.factory.conflict", newName));
            }
        } else if (callType instanceof RubyFactoryBotSequenceCallType) {
            var sequence = RubyFactoryBotSequence.findByName(
                    project,
                    element.getResolveScope(),
                    newName
            );
            for (var declaration : sequence.getDeclarations()) {
                conflicts.putValue(declaration, RBundle.message("ruby.factoryBot.rename.sequence.conflict", newName));
            }
        } else if (callType instanceof RubyFactoryBotTraitCallType) {
            // Traits may share a name across different factories, so all of them are fetched here
            // and then filtered by enclosing block below.
            var traits = RubyFactoryBotTrait.findAllByName(
                    project,
                    element.getResolveScope(),
                    newName
            );
            var psiManager = element.getManager();
            var factoryBlockCall = RubyPsiUtil.getContainingRBlockCall(element);
            // With no enclosing block call there is nothing to compare against, and no trait
            // conflict is recorded.
            if (factoryBlockCall == null) {
                return;
            }
            // Only traits declared in the same block conflict
            for (var trait : traits) {
                for (var declaration : trait.getDeclarations()) {
                    // A declaration that has no enclosing block call gives null here and is not
                    // treated as equivalent.
                    if (psiManager.areElementsEquivalent(
                            factoryBlockCall,
                            RubyPsiUtil.getContainingRBlockCall(declaration)
                    )) {
                        conflicts.putValue(declaration, RBundle.message("ruby.factoryBot.rename.trait.conflict", newName));
                    }
                }
            }
        }
    }

    /**
     * The collision usage for an implicit sequence reference. Its description is built once in the
     * constructor from the block call that encloses the reference, and getDescription returns it.
     */
    private static final class MySequenceImplicitReferenceCollision extends UnresolvableCollisionUsageInfo {

        private final @NlsContexts.DialogMessage String myDescription;

        private MySequenceImplicitReferenceCollision(@NotNull PsiElement element, @NotNull PsiElement referencedElement) {
            super(element, referencedElement);
            myDescription = createDescription(element);
        }

        private static @NlsContexts.DialogMessage @NotNull String createDescription(@NotNull PsiElement element) {
            // Either value may be null. The type then falls back to a generic factory-or-trait
            // label and the name falls back to an unknown label, so the message always has both
            // parts.
            var factoryBlockCall = RubyPsiUtil.getContainingRBlockCall(element);
            // The block call's command is used as the kind shown to the user, such as the word the
            // block was opened with.
            var type = ObjectUtils.doIfNotNull(factoryBlockCall, RPossibleCall::getCommand);
            var name = ObjectUtils.doIfNotNull(factoryBlockCall, RubyFactoryBotModelCallType::getName);
            @NlsContexts.DialogMessage String description = RBundle.message(
                    "ruby.factoryBot.rename.sequence.collision",
                    StringUtil.notNullize(type, RBundle.message("ruby.factoryBot.presentation.factoryOrTrait.type")),
                    StringUtil.notNullize(name, RBundle.message("ruby.presentation.unknown"))
            );
            return description;
        }

        @Override
        public @NotNull String getDescription() {
            return myDescription;
        }
    }
}
