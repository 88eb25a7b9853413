/*
 * Builds Ruby PSI elements and code text for editor features. Most helpers wrap the caller's text
 * in a small Ruby snippet, parse it through RubyElementFactoryCore with the given element as
 * context, and pick the wanted node out of the result. Others create files and expression
 * fragments directly, produce the source of an overriding method from a chosen member, and make a
 * closing bracket token from its token type through a static closing-to-opening map.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.codeInsight.generation.PsiElementMemberChooserObject;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.LocalTimeCounter;
import com.intellij.util.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.OverriddenMethodGenerator;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyExpressionCodeFragmentImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArgumentToBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.settings.RubyCodeStyleSettings;

/**
 * Util class for creating new PsiElement
 * 
 */
public final class RubyElementFactory {
  private RubyElementFactory() {
  }

  @NotNull
  public static PsiFile createPseudoPhysicalFile(@NotNull final Project project,
                                                 @NotNull final FileType fileType,
                                                 @NotNull final String text) {
    // The name carries only the file type's default extension, and LocalTimeCounter gives each
    // file a fresh modification stamp. The final true turns the event system on for the file.
    final PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("temp." + fileType.getDefaultExtension(),
                                                                                fileType,
                                                                                text,
                                                                                LocalTimeCounter.currentTime(), true);
    return file;
  }

  @NotNull
  public static RubyExpressionCodeFragment createExpressionCodeFragment(@NotNull final Project project,
                                                                        @NotNull final CharSequence text,
                                                                        @Nullable final PsiElement context,
                                                                        final boolean isPhysical)
  {
    final String name = "fragment." + RubyFileType.RUBY.getDefaultExtension();
    final RubyExpressionCodeFragmentImpl  codeFragment = new RubyExpressionCodeFragmentImpl(project, name, text, isPhysical);
    // The context may be null. It is set after construction so that the fragment is tied to the
    // given element.
    codeFragment.setContext(context);

    return codeFragment;
  }

  @NotNull
  public static RArgumentToBlock createArgumentToBlockFromText(@NotNull PsiElement context, @NotNull String text) {
    // The "foo " prefix makes the text parse as the argument of a call, so "&blk" becomes "foo
    // &blk". If the result is not a call whose first argument is a block argument, the casts throw
    // ClassCastException.
    String codeFragment = "foo " + text;
    final RCall call = (RCall) RubyElementFactoryCore.createExpressionFromText(context, codeFragment);
    final RArgumentToBlock firstChild = (RArgumentToBlock) call.getCallArguments().getFirstChild();
    return firstChild;
  }

  @Nullable
  public static RExpressionSubstitution createExpressionSubstitutionFromText(@NotNull final PsiElement context,
                                                                             @NotNull final String text) {
    // Wrapping the text in double quotes lets any #{...} in it parse as an interpolation. The
    // first substitution child is returned, or null if there is none.
    final RExpression expression = RubyElementFactoryCore.createExpressionFromText(context, "\"" + text + "\"");
    return PsiTreeUtil.getChildOfType(expression, RExpressionSubstitution.class);
  }

  @Nullable
  public static RExpression createExpressionWithSubstitution(@NotNull RPsiElement element, @NotNull TextRange range, @NotNull String text) {
    // For text "x" this yields a node whose text is "#{x}". Null here means the text did not parse
    // as a substitution.
    PsiElement expressionSubstitution = createExpressionSubstitutionFromText(element, "#{" + text + "}");
    if (expressionSubstitution == null) return null;

    String stringText = element.getText();
    // Single-quoted strings do not interpolate, so they are rewritten with double quotes. Only the
    // two quote characters change, so offsets in range still line up.
    if ('\'' == stringText.charAt(0)) {
      stringText = "\"" + stringText.substring(1, stringText.length() - 1) + "\"";
    }

    // The range is relative to the element's text. Text "\"ab\"" with range [2,3) and text "x"
    // gives "\"a" + "#{x}" + "\"", which is "\"a#{x}\"", replacing the b.
    String newText = stringText.substring(0, range.getStartOffset()) +
                     expressionSubstitution.getText() +
                     stringText.substring(range.getEndOffset());

    // A heredoc body cannot be parsed on its own, so it is put inside a method under a
    // <<-RUBY_MINE heredoc, and the heredoc value is found again in the method body.
    if (element instanceof RHeredocValue) {
      String heredocText = "def foo\n<<-RUBY_MINE\n" + newText + "RUBY_MINE\nend";
      final RMethod methodWithHeredoc = (RMethod) RubyElementFactoryCore.createElementFromText(element, heredocText);
      return PsiTreeUtil.findChildOfType(methodWithHeredoc.getCompoundStatement(), RHeredocValue.class);
    } else {
      return RubyElementFactoryCore.createExpressionFromText(element, newText);
    }
  }

  @Nullable
  public static String createMethodByElement(@NotNull ClassMember member,
                                             @NotNull LanguageLevel languageLevel,
                                             @Nullable Visibility currentPositionVisibility)
  {
    // Only a PSI-backed member can yield an RMethod. All other members fall through to
    // OverriddenMethodGenerator at the end.
    PsiElement element = (member instanceof PsiElementMemberChooserObject) ?
                         ((PsiElementMemberChooserObject) member).getPsiElement() :
                         null;
    if (element instanceof RMethod) {
      RMethod method = (RMethod)element;
      StringBuilder builder = new StringBuilder();
      // From Ruby 2.1 a def returns the method's name, so the modifier can prefix it, as in
      // "private def foo". Older levels instead get a "private :foo" line after end.
      final boolean passMethodDirectlyToAccessModifierMethod = !languageLevel.isLessThan(LanguageLevel.RUBY21);
      // Visibility is written only when it differs from the visibility at the insertion point, and
      // never for initialize. A null name counts as "" here.
      final boolean isItMeaningfulToSpecifyVisibility =
        method.getVisibility() != currentPositionVisibility && !ObjectUtils.chooseNotNull(method.getName(), "").equals("initialize");
      if (isItMeaningfulToSpecifyVisibility && passMethodDirectlyToAccessModifierMethod) {
        builder.append(method.getVisibility().getPresentableName()).append(" ");
      }
      builder.append("def ");
      if (method instanceof RSingletonMethod) builder.append("self.");
      builder.append(method.getName());
      RubyCodeStyleSettings settings = RubyCodeStyleSettings.getInstance(element);
      // Style settings choose '(' or a space as the opener. A method without arguments gets
      // neither, giving "def foo".
      if (!method.getArgumentInfos().isEmpty()) {
        builder.append(settings.PARENTHESES_AROUND_METHOD_ARGUMENTS ? '(' : ' ');
      }
      boolean first = true;
      for (ArgumentInfo info : method.getArgumentInfos()) {
        if (!first) {
          builder.append(", ");
        }
        first = false;
        // Each kind maps to its Ruby syntax. Optional positional and optional keyword arguments
        // get nil, because defaults are not copied: (a, b=1, *c, d:, e: 2, **f, &g) becomes "(a,
        // b=nil, *c, d:, e:nil, **f, &g)".
        switch (info.getType()) {
          case SIMPLE:
            builder.append(info.getName());
            break;
          case PREDEFINED:
            builder.append(info.getName()).append("=nil");
            break;
          case ARRAY:
            builder.append('*').append(info.getName());
            break;
          case KEYREQ:
            builder.append(info.getName()).append(":");
            break;
          case NAMED:
            builder.append(info.getName()).append(":nil");
            break;
          case HASH:
            builder.append("**").append(info.getName());
            break;
          case BLOCK:
          case BLOCK_REQUIRED:
            builder.append('&').append(info.getName());
            break;
          case CAPTURE:
            builder.append("...");
            break;
        }
      }
      if (!method.getArgumentInfos().isEmpty()) {
        // Without parentheses a space follows the last argument, as in "def foo a, b ".
        builder.append(settings.PARENTHESES_AROUND_METHOD_ARGUMENTS ? ')' : ' ');
      }
      // The body is a bare super, which passes the method's arguments on. A protected bar(x) at a
      // public position at level 2.0 gives "def bar(x)\n  super\nend\nprotected :bar".
      builder.append("\n  ").append("super").append("\nend");
      if (isItMeaningfulToSpecifyVisibility && !passMethodDirectlyToAccessModifierMethod) {
        builder.append("\n").append(method.getVisibility().getPresentableName()).append(" :").append(method.getName());
      }
      return builder.toString();
    }
    return OverriddenMethodGenerator.generate(member, languageLevel);
  }

  /**
   * Filled once in the static block. createClosingBracket looks up entries by closing token, and
   * kEND pairs with kBEGIN.
   */
  public static final Map<IElementType, IElementType> CLOSING_TO_OPENING_PAIRS = new HashMap<IElementType, IElementType>();

  static {
    CLOSING_TO_OPENING_PAIRS.put(RubyTokenTypes.tRPAREN, RubyTokenTypes.tLPAREN);
    CLOSING_TO_OPENING_PAIRS.put(RubyTokenTypes.tRBRACE, RubyTokenTypes.tLBRACE);
    CLOSING_TO_OPENING_PAIRS.put(RubyTokenTypes.tRBRACK, RubyTokenTypes.tLBRACK);
    CLOSING_TO_OPENING_PAIRS.put(RubyTokenTypes.kEND, RubyTokenTypes.kBEGIN);
  }

  public static PsiElement createClosingBracket(@NotNull PsiElement context, @NotNull IElementType close) {
    IElementType open = CLOSING_TO_OPENING_PAIRS.get(close);
    if (open == null) return null;
    // The string forms of the two token types are joined by a space and parsed, and the last child
    // of the parsed element is taken as the closer. A closing type that is not in the map yields
    // null.
    return RubyElementFactoryCore.createElementFromText(context, open + " " + close).getLastChild();
  }
}
