package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Makes the references the arguments of a call of a given call type hold (gem names, aliased method names, ...).
 */
public interface RubyCallTypeReferenceContributor {
  /**
   * Must not return null: the registry adds the result to its list as it stands; an empty list
   * means no references.
   */
  List<PsiReference> createReferences(RubyCallType<?> callType, RPossibleCall rCall, List<RPsiElement> arguments);

  /** Registers contributors for the call types it knows. */
  interface Provider {
    com.intellij.openapi.extensions.ExtensionPointName<Provider> EP_NAME =
      com.intellij.openapi.extensions.ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyCallTypeReferenceContributorProvider");

    /**
     * Called once, when the contributor registry is first used.
     */
    void registerContributors(RubyCallTypeReferenceContributorsRegistry registry);
  }
}
