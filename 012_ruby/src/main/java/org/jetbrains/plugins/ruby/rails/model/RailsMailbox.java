/*
 * Decides whether a Ruby class is an Action Mailbox mailbox: it rejects null and the
 * ApplicationMailbox router by comparing the class's FQN with nesting, then looks up the class's
 * symbol and asks the symbol hierarchy whether it inherits ActionMailbox::Base.
 */
package org.jetbrains.plugins.ruby.rails.model;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

/**
 * Mailboxes of Action Mailbox: classes inheriting {@code ActionMailbox::Base}. {@code ApplicationMailbox} routes
 * the mails to them and is no mailbox itself.
 */
public final class RailsMailbox {
  public static final FQN ACTION_MAILBOX_BASE_FQN = FQN.of("ActionMailbox::Base");
  public static final FQN APPLICATION_MAILBOX_FQN = FQN.of("ApplicationMailbox");

  private RailsMailbox() {
  }

  public static boolean isMailbox(@Nullable RClass rClass) {
    // ApplicationMailbox is rejected here even though it inherits the base class itself.
    if (rClass == null || rClass.getFQNWithNesting().equals(APPLICATION_MAILBOX_FQN)) return false;
    final Symbol symbol = SymbolUtil.getSymbolByContainer(rClass);
    // A class with no resolved symbol counts as no mailbox, so the inheritance check is never
    // reached.
    return symbol != null && SymbolHierarchy.isInheritor(symbol, ACTION_MAILBOX_BASE_FQN, rClass);
  }
}
