/*
 * Builds YARD completion inside a Ruby comment by lexing the comment text and looking at the token
 * just before the caret. Several independent checks each add entries to the result: "Boolean"
 * inside an unclosed type bracket, then tag names only while the caret is still at tag position.
 * Which tags are offered depends on the Ruby element or YARD tag the comment documents. Directives
 * are offered only when the comment sits directly in a class or module body.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDUtil;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDMethodDirective;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallTypeImpl;
import org.jetbrains.plugins.ruby.ruby.presentation.SymbolLookupUtil;

/**
 * Completion provider for YARD microformat in comments.
 *
 */
class YARDCompletionProvider extends RubyTrackedCompletionProvider {
  /**
   * With `PrioritizedLookupElement` grouping, the higher value sorts first, so tags are listed
   * ahead of directives.
   */
  private static final int YARD_TAG_GROUPING = 10;
  private static final int YARD_DIRECTIVE_GROUPING = 0;

  static final YARDCompletionProvider INSTANCE = new YARDCompletionProvider();

  private YARDCompletionProvider() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    PsiElement element = parameters.getOriginalPosition();
    if (element == null) {
      return;
    }

    // Caret offset relative to the start of the comment; for a comment at offset 100 with the
    // caret at 105, this is 5.
    final int offset = parameters.getOffset() - element.getTextOffset();
    final String text = element.getText();
    final List<Pair<IElementType, TextRange>> tokens = YARDUtil.getLexerInfo(text);
    int idx = YARDUtil.findTokenIndexBeforeCaret(tokens, offset);

    // Exactly one `[` and no `]` before the caret means the caret is inside an open type list such
    // as "@param x [Bo". This check runs before the tag-position check below, so it applies even
    // deep in the line.
    if (tokens.stream().limit(idx + 1).filter(it -> it.first == RDocTokenTypes.LBRACKET).count() == 1
        && tokens.stream().limit(idx + 1).noneMatch(it -> it.first == RDocTokenTypes.RBRACKET)) {
      result.addElement(new RubyLookupElement("Boolean", null, null, false, SymbolLookupUtil.getLookupItemIcon(Type.CLASS, null), null));
    }

    // Past the fourth token, or on whitespace at index 3, the caret has left the tag word, so no
    // tag names are added.
    if (idx > 3 || idx == 3 && tokens.get(idx).first == RDocTokenTypes.WHITESPACE) {
      return;
    }

    String prefix = result.getPrefixMatcher().getPrefix();
    // The prefix matcher's prefix omits the sigil. For "# @!me" with the caret after "me", the
    // prefix is "me" and `offsetInText` is 4. The character at 3 is '!', so the second branch sees
    // "@!" and widens the prefix to "@!me".
    int offsetInText = offset - prefix.length();
    if (StringUtil.isChar(text, offsetInText - 1, '@')) {
      result = result.withPrefixMatcher(result.getPrefixMatcher().cloneWithPrefix("@" + prefix));
    }
    else if (offsetInText - 2 >= 0 && "@!".equals(text.substring(offsetInText - 2, offsetInText))) {
      result = result.withPrefixMatcher(result.getPrefixMatcher().cloneWithPrefix("@!" + prefix));
    }

    RPsiElement container = YARDUtil.getContainerByYARDComment(element);
    YARDTag newContainer = YARDUtil.getDocContainerByYARDComment(element);

    // For methods and YARD doc containers, `@overload` is added on its own with an insert handler,
    // so it is removed from the bulk tag set to avoid a duplicate.
    if (container instanceof RMethod || newContainer != null) {
      if (container instanceof RMethod) {
        addOverloadElement(result, container.getName());
      }
      else if (newContainer instanceof YARDMethodDirective) {
        addOverloadElement(result, ((YARDMethodDirective)newContainer).getName());
      }
      else {
        addOverloadElement(result, null);
      }
      addAllElements(result, TokenSet.andNot(RDocTokenTypes.YARD_NOT_DEPRECATED_TAGS, TokenSet.create(RDocTokenTypes.OVERLOAD)), YARD_TAG_GROUPING);
    }
    else if (container instanceof RCall && ((RCall)container).getCallType() instanceof RubyAttrCallTypeImpl) {
      result.addElement(createLookupElement(RDocTokenTypes.RETURN, YARD_TAG_GROUPING));
    }
    else if (container instanceof RAssignmentExpression || container instanceof RBlockArgumentList) {
      result.addElement(createLookupElement(RDocTokenTypes.TYPE_TAG, YARD_TAG_GROUPING));
    }

    // Directives depend on the enclosing scope rather than on the documented element, so the
    // compound and body wrappers around the comment are skipped first.
    PsiElement containerParent = getParentSkippingCompoundAndBody(element);
    if (containerParent instanceof RConstantHolder) {
      addAllElements(result, RDocTokenTypes.YARD_DIRECTIVES, YARD_DIRECTIVE_GROUPING);
    }
  }

  @Nullable
  private static PsiElement getParentSkippingCompoundAndBody(@NotNull PsiElement element) {
    // The method recurses through any chain of nested compound or body statements and returns null
    // when the element has no parent.
    PsiElement parent = element.getParent();
    if (parent instanceof RCompoundStatement) {
      return getParentSkippingCompoundAndBody(parent);
    }
    if (parent instanceof RBodyStatement) {
      return getParentSkippingCompoundAndBody(parent);
    }
    return parent;
  }

  private static void addOverloadElement(@NotNull CompletionResultSet result, final @Nullable String name) {
    LookupElementBuilder builder = LookupElementBuilder.create(RDocTokenTypes.OVERLOAD.toString())
      .withInsertHandler((context, item) -> {
        // Without a method name, only the tag itself is inserted.
        if (name == null) return;
        Editor editor = context.getEditor();
        // For the name "foo" this appends " foo()" after the inserted tag. The caret is then
        // placed one character before the context's tail offset as it stands after that insertion.
        editor.getDocument().insertString(context.getTailOffset(), String.format(" %s()", name));
        editor.getCaretModel().moveToOffset(context.getTailOffset() - 1);
      });
    result.addElement(PrioritizedLookupElement.withGrouping(builder, YARD_TAG_GROUPING));
  }

  private static void addAllElements(@NotNull CompletionResultSet result, @NotNull TokenSet elements, int grouping) {
    // Each token type in the set becomes one entry, all sharing the given group.
    result.addAllElements(ContainerUtil.map(elements.getTypes(), tag -> createLookupElement(tag, grouping)));
  }

  @NotNull
  private static LookupElement createLookupElement(@NotNull IElementType tag, int grouping) {
    // The token type's string form is both the lookup text shown and the text inserted.
    return PrioritizedLookupElement.withGrouping(LookupElementBuilder.create(tag.toString()), grouping);
  }
}
