package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * References of {@code private :a, "b"} and its kin: each symbol or string argument refers to the method it names.
 */
public class RubyVisibilityCallTypeReferencesContributor implements RubyCallTypeReferenceContributor {
  @Override
  public List<PsiReference> createReferences(RubyCallType<?> callType, RPossibleCall rCall, List<RPsiElement> arguments) {
    List<PsiReference> references = new ArrayList<>();
    for (RPsiElement argument : arguments) {
      // An argument that names no method gives null and is left out, so there may be fewer
      // references than arguments.
      PsiReference reference = RubyAliasCallType.createAliasReference(rCall, argument);
      if (reference != null) references.add(reference);
    }
    return references;
  }
}
