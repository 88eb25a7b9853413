// Stand-in for the host platform: names the languages to inject into a host element's text, and where.
package com.intellij.psi;

public interface LanguageInjector {
  void getLanguagesToInject(PsiLanguageInjectionHost host, InjectedLanguagePlaces injectionPlacesRegistrar);
}
