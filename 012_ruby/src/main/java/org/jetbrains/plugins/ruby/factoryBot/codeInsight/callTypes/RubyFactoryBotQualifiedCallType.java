/*
 * Matches a command named by a fully qualified name, such as a method called on a FactoryBot
 * receiver, and accepts a call only when its receiver has that command's caller FQN. Every
 * matching call gets the same one-element data list holding the scope-context FQN given to the
 * constructor. The structure view shows the command's short name, the call's location in
 * parentheses and a folder icon.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes;

import com.intellij.icons.AllIcons;
import com.intellij.navigation.ItemPresentation;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.CallTypeWithStructurePresentation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.ClassModuleCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public final class RubyFactoryBotQualifiedCallType extends ClassModuleCallType implements CallTypeWithStructurePresentation {
  private final @NotNull FQN myCommandFqn;
  private final @NotNull FQN myScopeContextFqn;

  public RubyFactoryBotQualifiedCallType(@NotNull FQN commandFqn, @NotNull FQN scopeContextFqn) {
    // The base type is keyed by the short command name and the scope context as text; the full
    // command FQN is kept for the receiver check and the unique name.
    super(commandFqn.getShortName(), scopeContextFqn.toString());
    myCommandFqn = commandFqn;
    myScopeContextFqn = scopeContextFqn;
  }

  @Override
  public @NotNull String getUniqueName() {
    // The full FQN, not the short name, so commands with the same short name but different callers
    // stay distinct call types.
    return myCommandFqn.toString();
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall possibleCall) {
    // The cheaper base name check runs first; only then is the receiver resolved and compared with
    // the command's caller FQN.
    if (!super.isCompatible(possibleCall)) {
      return false;
    }
    return RubyCallTypeRegistry.hasReceiverWithFqn(possibleCall, myCommandFqn.getCallerFQN());
  }

  @Override
  public @NotNull List<FQN> getCallData(@NotNull RPossibleCall call) {
    // The call itself is ignored: every compatible call shares the fixed scope context.
    return Collections.singletonList(myScopeContextFqn);
  }

  public @NotNull FQN getCallerFqn() {
    return myCommandFqn.getCallerFQN();
  }

  @Override
  public @NotNull ItemPresentation getPresentation(@NotNull RPossibleCall call) {
    return new ItemPresentation() {
      @Override
      public @NotNull String getPresentableText() {
        return myCommandFqn.getShortName();
      }

      @Override
      public @NotNull String getLocationString() {
        // Wrapping the location in parentheses sets it apart from the command name in the
        // structure view.
        return TextUtil.wrapInParens(RContainerPresentationUtil.getLocation(call));
      }

      @Override
      public @NotNull Icon getIcon(boolean open) {
        return AllIcons.Nodes.Folder;
      }
    };
  }
}
