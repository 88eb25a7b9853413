/*
 * Tells Ruby resolution which class an extend inside a block call affects: inside an
 * RSpec.configure block, a call such as config.extend Foo on the block parameter targets RSpec's
 * default example group class. Any other combination returns null.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyIncludeExtendReceiverFqnProviderBase;

public final class RSpecIncludeExtendFqnProvider extends RubyIncludeExtendReceiverFqnProviderBase {

  private static final String RSPEC_CONFIGURE = "RSpec.configure";

  @Override
  public @Nullable FQN getReceiverInBlockCall(@NotNull String blockCallCommand,
                                              @NotNull List<String> blockCallArgs,
                                              @NotNull String includeExtendCommand,
                                              boolean isInclude) {
    List<String> callComponents = StringUtil.split(includeExtendCommand, ".");

    // Example: block command RSpec.configure, args [config], command config.extend splits into
    // [config, extend]; the receiver matches the block parameter and isInclude is false, so the
    // example group FQN is returned, while config.include gives null.
    if (blockCallCommand.equals(RSPEC_CONFIGURE) &&
        blockCallArgs.size() == 1 &&
        callComponents.size() == 2 &&
        callComponents.get(0).equals(blockCallArgs.get(0)) &&
        !isInclude) {
      return RSpecSymbolProvider.DEFAULT_RSPEC_EXAMPLE_GROUP_CLASS_FQN;
    }

    return null;
  }
}
