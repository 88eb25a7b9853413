/*
 * Offers superclass methods to override while the user writes a method header. Completion must be
 * right after a def keyword, on the same line, in a method directly inside a class; candidates
 * come from RubyOverrideHandler. Members declared in BasicObject, Kernel or Object are dropped
 * unless their name is on a short whitelist, and members whose container matches the direct
 * superclass are shown bold. Choosing an item removes the typed def header and lets
 * RubyOverrideHandler generate the full overriding method at the caret.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.Iconable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RubyClassMember;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RubyClassMemberImpl;
import org.jetbrains.plugins.ruby.ruby.actions.override.RubyOverrideHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriden.RubySuperMethodsSearch;

public final class RubyOverrideMethodCompletionContributor extends CompletionContributor implements DumbAware {

  /**
   * Core containers whose members are hidden unless whitelisted; a superclass that is one of these
   * also gets no bolding.
   */
  private static final List<FQN> BLACKLISTED_CONTAINER_FQNS = List.of(
    CoreFqns.BASIC_OBJECT,
    CoreFqns.KERNEL,
    CoreFqns.OBJECT
  );

  /**
   * Stored as short names so they compare directly with member lookup strings.
   */
  private static final List<String> WHITELISTED_METHOD_NAMES = ContainerUtil.map(
    List.of(
      CoreFqns.BASIC_OBJECT_INITIALIZE,
      CoreFqns.BASIC_OBJECT_METHOD_MISSING,
      CoreFqns.KERNEL_CMP,
      CoreFqns.KERNEL_EQL,
      CoreFqns.KERNEL_EQQ,
      CoreFqns.KERNEL_HASH,
      CoreFqns.KERNEL_INITIALIZE_COPY,
      CoreFqns.KERNEL_INSPECT,
      CoreFqns.KERNEL_TO_ENUM,
      CoreFqns.KERNEL_TO_S
    ),
    FQN::getShortName
  );

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    final PsiElement position = parameters.getPosition();

    // The leaf before the caret is either the def keyword itself or an already typed name
    // following it.
    final PsiElement prev = PsiTreeUtil.prevVisibleLeaf(position);
    if (prev == null) return;

    PsiElement defKeyword;
    boolean isUserTypedSmthAlready = false;
    // When a method name already follows def, the keyword sits one leaf further back, and that
    // name replaces the prefix matcher so candidates are matched against it.
    if (PsiTreeUtil.getParentOfType(prev, RName.class) != null && TextUtil.isMethodName(prev.getText())) {
      defKeyword = PsiTreeUtil.prevVisibleLeaf(prev);
      isUserTypedSmthAlready = true;

      result = result.withPrefixMatcher(prev.getText());
    } else {
      defKeyword = prev;
    }

    if (defKeyword == null) return;
    if (!"def".equals(defKeyword.getText())) return;

    final Document document = parameters.getEditor().getDocument();
    // Requiring the caret on the def line keeps override items out of completion inside a method
    // body.
    if (document.getLineNumber(parameters.getOffset()) != document.getLineNumber(defKeyword.getTextOffset())) return;

    final RContainer method = PsiTreeUtil.getParentOfType(position, RContainer.class);
    if (!(method instanceof RMethod)) return;

    // Compound elements between method and class are skipped, so only a method whose nearest real
    // parent is a class qualifies.
    final PsiElement parent = RubyPsiUtil.getParentSkippingAllCompoundPsiElements(method);
    if (!(parent instanceof RClass)) return;

    final Symbol parentSymbol = SymbolUtil.getSymbolByContainer((RClass)parent);
    if (parentSymbol == null) return;

    StreamEx<RubyClassMember> members = StreamEx.of(RubyOverrideHandler.createOverrideMembers(parentSymbol, position));

    if (isUserTypedSmthAlready) {
      // With a name already typed, the first super method found for the method being defined is
      // appended alongside the override members.
      Symbol superSymbol = RubySuperMethodsSearch.search((RMethod)method).findFirst();
      if (superSymbol != null && superSymbol.getPsiElement() instanceof RMethod) {
        members = members.append(new RubyClassMemberImpl((RMethod)superSymbol.getPsiElement()));
      }
    }

    // The direct superclass FQN drives bolding; a missing superclass, or one on the blacklist,
    // becomes FQN.INVALID.
    final FQN superFqn = Optional
      .ofNullable(parentSymbol.getInheritanceInfo(position).getSuperClass())
      .map(Symbol::getFQNWithNesting)
      .map(fqn -> ObjectUtils.nullizeByCondition(fqn, BLACKLISTED_CONTAINER_FQNS::contains))
      .orElse(FQN.INVALID);

    // An effectively final copy is needed for the lambdas because result may have been reassigned
    // above.
    final CompletionResultSet resultSet = result;
    // A member is kept when its lookup string passes the provider check and either its container
    // is not a core class or its name is whitelisted. For example, a member of Object whose name
    // is not among the listed short names is dropped.
    members.filter(member -> RubyCompletionProviderUtil
      .lookupStringShouldBeProcessed(member.getLookupItemString(), resultSet) &&
                             (!isBlacklisted(member) || isWhitelisted(member))
    )
      .map(member ->
             new RubyOverrideMethodLookupElement(member, FQN.same(superFqn, member.getContainerClassName()))
      )
      .forEach(resultSet::addElement);
  }

  private static boolean isBlacklisted(@NotNull RubyClassMember member) {
    // Container names are turned into FQNs so they can be compared with the list entries.
    return BLACKLISTED_CONTAINER_FQNS.contains(FQN.of(member.getContainerClassName()));
  }

  private static boolean isWhitelisted(@NotNull RubyClassMember member) {
    return WHITELISTED_METHOD_NAMES.contains(member.getLookupItemString());
  }

  /**
   * Shows the member's parameter signature as tail text and its container class as type text, with
   * the element's icon and no type icon.
   */
  private static final class RubyOverrideMethodLookupElement extends RubyLookupElement {

    @NotNull private final RubyClassMember myMember;

    RubyOverrideMethodLookupElement(@NotNull RubyClassMember member, boolean bold) {
      super(
        member.getLookupItemString(),
        member.getPresentableParametersSignature(),
        member.getContainerClassName(),
        bold,
        member.getElement().getIcon(Iconable.ICON_FLAG_READ_STATUS),
        null
      );
      myMember = member;
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context) {
      final Document document = context.getDocument();
      // The leaf before the inserted name is taken as the def keyword; if there is none, the item
      // stays as plain inserted text.
      final Optional<PsiElement> defKeywordElement = Optional
        .ofNullable(context.getFile().findElementAt(context.getStartOffset())).map(PsiTreeUtil::prevVisibleLeaf);

      if (defKeywordElement.isEmpty()) return;

      // Deleting from the keyword through the tail offset clears the whole typed header, so the
      // generated method does not duplicate it.
      document.deleteString(defKeywordElement.get().getTextOffset(), context.getTailOffset());
      // Committing syncs the PSI with the deletion before generation reads the file.
      context.commitDocument();

      // The caret offset after the deletion marks where the method is generated.
      RubyOverrideHandler.generateAndInsert(context.getProject(),
                                            context.getEditor(),
                                            context.getFile(),
                                            context.getEditor().getCaretModel().getOffset(),
                                            Collections.singletonList(myMember));
    }
  }
}
