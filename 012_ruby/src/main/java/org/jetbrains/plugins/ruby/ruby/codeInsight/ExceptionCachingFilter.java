/*
 * Decides whether a Ruby class or constant element counts as an exception. Both checks first ask
 * RubySymbolsLookupCache by element and FQN with nesting. Only when the cache has no answer do
 * they compute it through RubyExceptionUtil, and they store that result. They then also require
 * that the containing file is backed by a virtual file.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubySymbolsLookupCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;

public final class ExceptionCachingFilter {

    private ExceptionCachingFilter() {}

    /**
     * Returns false for anything that is not an RClass, for a class that is not an exception, and
     * for a class whose file has no virtual file, such as a file that exists only in memory.
     */
    public static boolean isAcceptedClass(@NotNull PsiElement element) {
        if (element instanceof RClass) {
            final RClass rClass = (RClass) element;
            final FQN fqn = rClass.getFQNWithNesting();
            final RubySymbolsLookupCache cache = RubySymbolsLookupCache.getInstance(element.getProject());
            Boolean isException = cache.isExceptionFQN(element, fqn);
            // Null means the cache holds no answer for this FQN yet; after this branch the value
            // is non-null, so the unboxing in the next check cannot fail.
            if (isException == null) {
                isException = RubyExceptionUtil.isExceptionClass(rClass);
                cache.registerExceptionFQN(element, fqn, isException);
            }
            if (!isException) {
                return false;
            }
            VirtualFile virtualFile = rClass.getContainingFile().getVirtualFile();
            if (virtualFile == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Same steps as isAcceptedClass, for RConstantImpl elements. invocationPoint is used only when
     * the answer is not cached yet, so a cached answer is returned whatever point is passed.
     */
    public static boolean isAcceptedConstant(@NotNull PsiElement element, @Nullable PsiElement invocationPoint) {
        if (element instanceof RConstantImpl) {
            final RConstantImpl rConstant = (RConstantImpl) element;
            final FQN fqn = rConstant.getFQNWithNesting();
            final RubySymbolsLookupCache cache = RubySymbolsLookupCache.getInstance(element.getProject());
            Boolean isException = cache.isExceptionFQN(element, fqn);
            if (isException == null) {
                isException = RubyExceptionUtil.isExceptionConstant(rConstant, invocationPoint);
                cache.registerExceptionFQN(element, fqn, isException);
            }
            if (!isException) {
                return false;
            }
            VirtualFile virtualFile = rConstant.getContainingFile().getVirtualFile();
            if (virtualFile == null) {
                return false;
            }
            return true;
        }
        return false;
    }
}
