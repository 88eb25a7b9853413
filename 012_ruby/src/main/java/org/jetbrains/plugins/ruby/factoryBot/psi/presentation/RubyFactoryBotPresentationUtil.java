/*
 * Supplies the icons, type labels, location text and navigation presentation for FactoryBot
 * factory, sequence and trait definitions written as Ruby calls. Icon and type-label choice both
 * depend on the class of the call's call type, and any other call type yields null. Factory and
 * sequence calls get an alias icon when the name element being shown is not the call's model name
 * element. getModelPresentation combines the name, location and icon helpers, and computes each
 * value again whenever the presentation is asked. The class keeps no state; all helpers are
 * static.
 */
package org.jetbrains.plugins.ruby.factoryBot.psi.presentation;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotFactoryCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotModelCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotSequenceCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotTraitCallType;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.RubyFactoryBotModelFakePsiElement;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.util.RubyFactoryBotPsiUtil;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotFactory;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public final class RubyFactoryBotPresentationUtil {

  private RubyFactoryBotPresentationUtil() {
  }

  /**
   * When the factory has no primary declaration, the generic factory icon is returned; otherwise
   * the declaration supplies its own icon, which may be null.
   */
  public static @Nullable Icon getFactoryIcon(@NotNull RubyFactoryBotFactory factory) {
    RubyFactoryBotModelFakePsiElement primaryDeclaration = factory.getPrimaryDeclaration();
    if (primaryDeclaration == null) {
      return RubyIcons.FactoryBot.Factory;
    }
    return primaryDeclaration.getIcon();
  }

  public static @Nullable Icon getModelIcon(@NotNull RPossibleCall call, @Nullable PsiElement nameElement) {
    // A null name element counts as the model name. Otherwise the element must be the very object
    // returned for the call's model name (an identity check), so any other name element, such as
    // an alias, selects the alias icon.
    boolean model = nameElement == null || RubyFactoryBotPsiUtil.getModelNameElement(call) == nameElement;

    RubyCallType<?> callType = call.getCallType();
    if (callType instanceof RubyFactoryBotFactoryCallType) {
      return model ? RubyIcons.FactoryBot.Factory : RubyIcons.FactoryBot.AliasFactory;
    }
    if (callType instanceof RubyFactoryBotSequenceCallType) {
      return model ? RubyIcons.FactoryBot.Sequence : RubyIcons.FactoryBot.AliasSequence;
    }
    // Traits have no alias icon, so the model flag does not matter here.
    if (callType instanceof RubyFactoryBotTraitCallType) {
      return RubyIcons.FactoryBot.Trait;
    }

    return null;
  }

  public static @NotNull String getModelLocationString(@NotNull RPsiElement element) {
    // Wraps the container location in parentheses, for example a location of Foo becomes (Foo).
    return TextUtil.wrapInParens(RContainerPresentationUtil.getLocation(element));
  }

  /**
   * Checks call types in the same order as getModelIcon and returns a localized label, or null for
   * any other call type.
   */
  public static @Nullable @Nls String getModelTypeString(@NotNull RCall call) {
    RubyCallType<?> callType = call.getCallType();
    if (callType instanceof RubyFactoryBotFactoryCallType) {
      return RBundle.message("ruby.factoryBot.presentation.factory.type");
    }
    if (callType instanceof RubyFactoryBotSequenceCallType) {
      return RBundle.message("ruby.factoryBot.presentation.sequence.type");
    }
    if (callType instanceof RubyFactoryBotTraitCallType) {
      return RBundle.message("ruby.factoryBot.presentation.trait.type");
    }
    return null;
  }

  public static @NotNull ItemPresentation getModelPresentation(@NotNull RPossibleCall call) {
    return new ItemPresentation() {
      @Override
      public @NotNull String getPresentableText() {
        // The name can be null, so a localized unknown label is used to keep the text non-null.
        String text = RubyFactoryBotModelCallType.getName(call);
        if (text == null) {
          text = RBundle.message("ruby.presentation.unknown");
        }
        return text;
      }

      @Override
      public @NotNull String getLocationString() {
        return getModelLocationString(call);
      }

      @Override
      public @Nullable Icon getIcon(boolean unused) {
        // The name element passed here is the one getModelIcon compares against, so the model flag
        // is always true and factories and sequences get the main icon, never the alias one.
        return getModelIcon(call, RubyFactoryBotPsiUtil.getModelNameElement(call));
      }
    };
  }

  public static @NotNull Icon getTraitIcon() {
    return RubyIcons.FactoryBot.Trait;
  }
}
