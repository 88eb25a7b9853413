package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/**
 * A call that defines a class or module with no constant name ({@code Class.new do ... end}). Its data is the one name
 * the definition gets: the command and the call's place in its file after {@link #ANONYMOUS_PREFIX}.
 */
public class AnonymousDefiningCallType extends RubyCallTypeBase<List<FQN>> {
  /** Names of anonymous classes start with this: no constant can. */
  public static final String ANONYMOUS_PREFIX = "#";

  public AnonymousDefiningCallType(String commandName) {
    super(commandName);
  }

  @Override
  public List<FQN> getCallData(RPossibleCall call) {
    // The start offset keeps two such calls in one file apart: a Class.new at offset 120 gets
    // #new@120. Editing text before the call changes the name.
    return List.of(FQN.of(ANONYMOUS_PREFIX + getCommandName() + "@" + call.getTextRange().getStartOffset()));
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  /** Whether the definition is indexed under its command and receiver besides its own name: every one is. */
  public boolean shouldIndex(org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub stub) {
    return true;
  }

  /**
   * False for a null FQN or a null short name.
   */
  public static boolean isAnonymousFQN(FQN fqn) {
    String name = fqn != null ? fqn.getShortName() : null;
    return name != null && name.startsWith(ANONYMOUS_PREFIX);
  }
}
