/*
 * Answers definition searches for Ruby elements by dispatching on the element's kind: methods and
 * constants go to their overriding searches, classes to their overriding containers, all within
 * one read action.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriding.RubyOverridingConstantsSearch;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriding.RubyOverridingMethodsSearch;

public final class RubyDefinitionsSearch implements QueryExecutor<PsiElement, PsiElement> {

  @Override
  public boolean execute(@NotNull final PsiElement queryParameters, @NotNull final Processor<? super PsiElement> consumer) {
    return ReadAction.compute(() -> {
      if(queryParameters instanceof RMethod){
        final Query<PsiElement> query = RubyOverridingMethodsSearch.search((RMethod)queryParameters);
        // forEach stops and returns false once the consumer asks to stop, and that result becomes
        // the executor's answer.
        return query.forEach(consumer);
      }else if(queryParameters instanceof RClass){
        final Collection<RContainer> elements = RubyOverrideImplementUtil.getOverridingElements((RClass)queryParameters);
        for (RContainer element : elements) {
          // Each overriding container is handed to the consumer, after which this branch falls
          // through to return true.
          consumer.process(element);
        }
      }else if (queryParameters instanceof RConstant) {
        return RubyOverridingConstantsSearch.search((RConstant)queryParameters).forEach(consumer);
      }
      // Elements of any other kind yield nothing, and true lets other executors keep running.
      return true;
    });
  }
}
