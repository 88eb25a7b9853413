// Stand-in for the host platform: the PSI manager's implementation; here only its change topic.
package com.intellij.psi.impl;

import com.intellij.util.messages.Topic;

/**
 * The directory is moved with java.nio here, whereas IntelliJ renames it through the virtual file
 * system.
 */
public final class PsiManagerImpl {
  public static final Topic<AnyPsiChangeListener> ANY_PSI_CHANGE_TOPIC =
    new Topic<>("ANY_PSI_CHANGE_TOPIC", AnyPsiChangeListener.class);

  private PsiManagerImpl() {
  }
}
