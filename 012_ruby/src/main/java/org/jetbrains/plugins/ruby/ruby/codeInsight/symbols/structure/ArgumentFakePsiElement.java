package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.impl.FakePsiElement;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Stands for what an argument of a call declares ({@code has_many :posts}, {@code let(:user)}): the call and the
 * declared name; its name identifier is the argument that spells the name.
 */
public class ArgumentFakePsiElement extends FakePsiElement implements PsiNameIdentifierOwner, RPsiElement {
  private final @NotNull RCall myCall;
  protected final @NotNull String myName;

  public ArgumentFakePsiElement(@NotNull RCall call, @NotNull String name) {
    myCall = call;
    myName = name;
  }

  public @NotNull RCall getCall() {
    return myCall;
  }

  @Override
  public String getName() {
    return myName;
  }

  /**
   * The call is the parent, so walks up the tree from the declared name reach the call that
   * declares it.
   */
  @Override
  public PsiElement getParent() {
    return myCall;
  }

  /** Stands where its call stands. */
  @Override
  public RContainer getParentContainer() {
    return myCall.getParentContainer();
  }

  @Override
  public LanguageLevel getLanguageLevel() {
    return myCall.getLanguageLevel();
  }

  /** What the declared thing is called in messages (method, column, ...); nothing in general. */
  public @Nullable String getTypeName() {
    return null;
  }

  /** The icon shown for the declared thing; none in general. */
  public @Nullable Icon getIcon() {
    return null;
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    return getArgumentByName(myName);
  }

  /** The call's plain string or symbol argument whose content is the name. */
  protected @Nullable PsiElement getArgumentByName(@Nullable String name) {
    // A null name matches no argument.
    if (name == null) return null;
    for (RPsiElement argument : myCall.getArguments()) {
      // Only simple strings and symbols count, and only their content range is compared, not the
      // whole text. The first match wins, so a name repeated among the arguments gives its first
      // argument.
      if (RubyPsiUtil.isSimpleStringOrSymbol(argument) &&
          name.equals(RubyPsiUtil.getContentTextRangeInElement(argument).substring(argument.getText()))) {
        return argument;
      }
    }
    return null;
  }

  /** The call the element is an argument of, when it is an argument's fake element. */
  public static @Nullable RCall getCallByArgument(@Nullable PsiElement element) {
    // Null for null and for any element of another class.
    return element instanceof ArgumentFakePsiElement argument ? argument.getCall() : null;
  }
}
