/*
 * Attaches namespace references to Ruby constants that are part of a qualified name inside an
 * RName, when the containing file's directory matches the constant's name. The match spans two
 * pattern conditions that share a ProcessingContext. The constant condition stores the lowercased
 * constant name, and the file condition later reads it back. For this to work, the constant
 * condition has to be checked before the file condition.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public final class ControllerNamespaceReferenceContributor extends PsiReferenceContributor {
    /**
     * Context key through which the lowercased constant name passes from NAMESPACE_PATTERN to
     * NAMESPACE_DIRECTORY_PATTERN during one match.
     */
    private static final Key<String> NAMESPACE_KEY = Key.create("RAILS_CONTROLLER_NAMESPACE");

    @Override
    public void registerReferenceProviders(@NotNull final PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(Holder.PATTERN, new RailsNamespaceReferenceProvider());
    }

    /**
     * The patterns are static fields of a nested class, so they are built when
     * registerReferenceProviders first reads Holder.PATTERN rather than when the outer class
     * loads.
     */
    private static final class Holder {
        private static final PatternCondition<PsiFile> NAMESPACE_DIRECTORY_PATTERN = new PatternCondition<PsiFile>("namespaceDirectory") {
            @Override
            public boolean accepts(@NotNull PsiFile file, ProcessingContext context) {
                // Reads the value NAMESPACE_PATTERN stored earlier in the same match, so the
                // directory is compared against the constant being matched.
                final String namespace = context.get(NAMESPACE_KEY);
                return RailsNamespaceReferenceProvider.matchesNamespaceDirectory(namespace, file.getContainingDirectory());
            }
        };

        private static final PatternCondition<RConstant> NAMESPACE_PATTERN = new PatternCondition<RConstant>("namespaceConstant") {
            @Override
            public boolean accepts(@NotNull RConstant constant, ProcessingContext context) {
                // Always accepts; its job is the side effect of recording the name, e.g. a
                // constant named Admin stores admin.
                context.put(NAMESPACE_KEY, StringUtil.toLowerCase(constant.getName()));
                return true;
            }
        };

        /**
         * NAMESPACE_PATTERN is added before the inFile condition, so the namespace key is stored
         * before NAMESPACE_DIRECTORY_PATTERN reads it.
         */
        private static final ElementPattern<? extends PsiElement> PATTERN = PlatformPatterns.psiElement(RConstant.class)
                .with(NAMESPACE_PATTERN)
                .withParent(StandardPatterns.or(
                        PlatformPatterns.psiElement(RColonReference.class),
                        PlatformPatterns.psiElement(RTopConstReference.class)
                ))
                .inside(RName.class)
                .inFile(PlatformPatterns.psiFile().with(NAMESPACE_DIRECTORY_PATTERN));
    }
}
