/*
 * Completes and resolves a mailbox name argument to an ActionMailbox class. Resolution camel-cases
 * the argument text and appends "Mailbox". It then looks up that class constant and accepts it
 * only if it inherits the ActionMailbox base and is not ApplicationMailbox. Completion walks the
 * overriding symbols of ActionMailbox::Base and turns each class name back into an underscored
 * name without the suffix. resolveReference returns a result only when exactly one declaration is
 * found.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsMailbox;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class MailboxRefParam extends ParamDefBase {
  @NotNull
  @Override
  public List<PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    final PsiElement invocationPoint = context.getArgumentElement();
    // Example: argument text "forwards" becomes "Forwards" plus "Mailbox", giving FQN
    // "ForwardsMailbox".
    final FQN name = FQN.of(NamingConventions.toCamelCase(elementText(context), context.getModule()) + "Mailbox");
    // Looks up a constant of type CLASS from the argument element, so the visible scope at the
    // call decides which class matches.
    Symbol symbol = SymbolUtil.findConstantByFQN(context.getProject(), Type.CLASS, name, invocationPoint);
    if (symbol != null && isMailbox(symbol, invocationPoint)) {
      // A class declared in several places yields several targets, which makes resolveReference
      // return null.
      return new ArrayList<>(symbol.getAllDeclarations(invocationPoint));
    } else {
      return Collections.emptyList();
    }
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    // If ActionMailbox::Base cannot be found from the argument, completion offers nothing.
    Symbol actionMailboxBaseSymbol = SymbolUtil.findConstantByFQN(context.getProject(), FQN.of("ActionMailbox::Base"),
                                                                  context.getArgumentElement());
    if (actionMailboxBaseSymbol == null) {
      return;
    }
    // These overriding symbols are taken here as the candidate mailbox classes.
    final Collection<? extends Symbol> children = RubyOverrideImplementUtil
      .getOverridingSymbols(actionMailboxBaseSymbol, context.getArgumentElement());
    for (Symbol child : children) {
      // ApplicationMailbox is left out of completion, matching isMailbox in resolution.
      if (!isApplicationMailbox(child)) {
        if (child.getFQNWithNesting() != FQN.INVALID) {
          String className = child.getFQNWithNesting().getFullPath();
          // Example: "ForwardsMailbox" is trimmed to "Forwards" and underscored to "forwards".
          final StringBuilder sb =
            new StringBuilder(NamingConventions.toUnderscoreCase(StringUtil.trimEnd(className, "Mailbox"), context.getModule()));
          // nested mailbox names are offered as quoted symbols
          if (child.getFQNWithNesting().asList().size() > 1) {
            sb.insert(0, "'").append("'");
          }
          String lookupString = sb.toString();
          // The filter sees the final string, including any quotes.
          if (lookupStringFilter.test(lookupString)) {
            elementsConsumer.consume(createLookupItem(context, lookupString, LookupItemType.Symbol, RubyIcons.Ruby.Nodes.Symbol));
          }
        }
      }
    }
  }

  @Override
  @Nullable
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // getOnlyItem gives null unless the list holds exactly one element.
    return ContainerUtil.getOnlyItem(multiResolve(context));
  }

  private static boolean isMailbox(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    // Both checks are needed: inheriting the base is not enough, since ApplicationMailbox also
    // inherits it.
    return SymbolHierarchy.isInheritor(symbol, RailsMailbox.ACTION_MAILBOX_BASE_FQN, invocationPoint) && !isApplicationMailbox(symbol);
  }

  private static boolean isApplicationMailbox(@NotNull Symbol symbol) {
    // Compares the nesting-aware FQN, so only the top-level ApplicationMailbox is excluded.
    return symbol.getFQNWithNesting().equals(RailsMailbox.APPLICATION_MAILBOX_FQN);
  }
}
