/*
 * Groups Rails-specific usages in find-usages results. An element that is the value in a key-value
 * pair of a delegate call goes under the delegate group. An element that is the first argument of
 * a `try` or `try!` call counts as a message send. Any other element returns null.
 */
package org.jetbrains.plugins.ruby.rails.lang.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.DelegateCallType;
import org.jetbrains.plugins.ruby.ruby.lang.findUsages.RubyUsageTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc.RAssocNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;

public final class RailsUsageTypeProvider implements UsageTypeProvider {
  /**
   * Label for usages that appear as a hash value inside a delegate call.
   */
  private static final UsageType DELEGATE_CALl = new UsageType(RBundle.messagePointer("find.usages.rails.delegate.group"));
  private static final List<String> MESSAGE_SEND_COMMANDS = Arrays.asList("try", "try!");

  @Override
  public UsageType getUsageType(@NotNull PsiElement element) {
    RAssoc assoc = RAssocNavigator.getAssocByValue(element);
    // Matches, for example, `:user` in `delegate :name, to: :user`: the symbol is the value of the
    // `to:` pair, and that pair is an argument of the delegate call.
    if (assoc != null && RubyPsiUtil.isCallOfType(RCallNavigator.getByRArgument(assoc), DelegateCallType.INSTANCE)) {
      return DELEGATE_CALl;
    }

    // Matches, for example, `:name` in `obj.try(:name)`: the name is passed as the first argument
    // to a sending command.
    if (RubyPsiUtil.isCallWithCommand(RCallNavigator.getByFirstRArgument(element), MESSAGE_SEND_COMMANDS::contains)) {
      return RubyUsageTypeProvider.MESSAGE_SEND;
    }

    return null;
  }
}
