// Stand-in for the host platform: adds items to code completion.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
  private record Registration(CompletionType type, ElementPattern<? extends PsiElement> place,
                              CompletionProvider<CompletionParameters> provider) {
  }

  private final List<Registration> myRegistrations = new ArrayList<>();

  /** Has the provider add items where the place pattern matches the completion position, for completions of the type. */
  public final void extend(CompletionType type, ElementPattern<? extends PsiElement> place,
                           CompletionProvider<CompletionParameters> provider) {
    myRegistrations.add(new Registration(type, place, provider));
  }

  /** Runs the providers whose type and place fit the parameters. */
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    for (Registration registration : myRegistrations) {
      if (result.isStopped()) return;
      com.intellij.util.ProcessingContext context = new com.intellij.util.ProcessingContext();
      if (registration.type() == parameters.getCompletionType() && registration.place().accepts(parameters.getPosition(), context)) {
        registration.provider().addCompletionVariants(parameters, context, result);
      }
    }
  }

  /** Called before the completion starts, where a contributor may change the dummy identifier; by default nothing. */
  public void beforeCompletion(CompletionInitializationContext context) {
  }

  /** Whether typing the character at the position opens the completion list; by default it does not. */
  public boolean invokeAutoPopup(PsiElement position, char typeChar) {
    return false;
  }
}
