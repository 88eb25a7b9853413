/*
 * Turns a Ruby `delegate` call into one instance-method symbol for each delegated name.
 * getCallData evaluates every argument to strings and reads the `to` and `prefix` options into a
 * MyData value. process gets that value back through the call and hands the processor one
 * DelegateProducedSymbol per name. Each symbol is built on a MyPsiElement that carries the
 * prefixed name but navigates to, and renames, only the bare argument.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.DelegateProducedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesService;

// delegate :foo, :bar, to: :baz, prefix: true => baz_foo, baz_bar
public final class DelegateCallType extends RubyCallTypeBase<DelegateCallType.MyData> {
  /**
   * The constructor is private, so this is the only instance, and getPrefix recognises delegate
   * calls with an instanceof check against it.
   */
  public static final DelegateCallType INSTANCE = new DelegateCallType();

  private DelegateCallType() {
    super("delegate");
  }

  @Override
  public @NotNull MyData getCallData(@NotNull RPossibleCall call) {
    // One argument can evaluate to several strings, so flatMap collects all of them, in argument
    // order.
    List<String> delegates = call.getArguments().stream()
      .flatMap(argument -> RubyCallTypesService.instance().evaluateArgument(argument, true).getAllStrings().stream())
      .collect(Collectors.toList());
    String to = RubyInterpretUtil.evaluateOptionValue(call, "to", "");
    // With `to: :baz`, `prefix: true` gives "baz_", `prefix: :my` gives "my_", and no prefix
    // option gives "".
    String prefix = Optional.ofNullable(RubyInterpretUtil.evaluateOptionValue(call, "prefix"))
      .map(s -> (s.equals("true") ? to : s) + "_")
      .orElse("");
    return new MyData(delegates, to, prefix);
  }

  /**
   * Only one or more positional arguments are required; a missing `to` option leaves the target as
   * the empty string.
   */
  public boolean isCompatible(@NotNull RPossibleCall call) {
    return !call.getArguments().isEmpty();
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor, @NotNull Symbol parent, @NotNull RCall call, PsiElement invocationPoint) {
    MyData data = call.getData(this);
    for (String delegate : data.myDelegates) {
      // The symbol's name is prefix plus delegate, while navigation uses the bare delegate:
      // "baz_foo" leads to the `:foo` argument. The loop stops with false as soon as the processor
      // returns false.
      if (!processor.process(createSymbol(new MyPsiElement(call, data.myPrefix + delegate, delegate), parent, data.myTo))) {
        return false;
      }
    }
    return true;
  }

  public static @NotNull String getPrefix(@NotNull RPossibleCall call) {
    RubyCallType<?> callType = call.getCallType();
    // Any call whose type is not this delegate type yields an empty prefix.
    return callType instanceof DelegateCallType ? call.getData((DelegateCallType)callType).myPrefix : "";
  }

  private static @NotNull Symbol createSymbol(@NotNull MyPsiElement declaration, @NotNull Symbol parent, @NotNull String to) {
    return new DelegateProducedSymbol(declaration, declaration.getName(), declaration.myNavigationElementName, to, Type.INSTANCE_METHOD, parent);
  }

  /**
   * equals and hashCode cover all three fields, so calls with equal delegates, target and prefix
   * produce equal data.
   */
  public static final class MyData {
    final List<String> myDelegates;
    final String myTo;
    final String myPrefix;

    public MyData(@NotNull List<String> delegates, @NotNull String to, @NotNull String prefix) {myDelegates = delegates;
      myTo = to;
      myPrefix = prefix;
    }

    @Override
    public boolean equals(@Nullable Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final MyData data = (MyData)o;

      if (!myDelegates.equals(data.myDelegates)) return false;
      if (!myTo.equals(data.myTo)) return false;
      if (!myPrefix.equals(data.myPrefix)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = myDelegates.hashCode();
      result = 31 * result + myTo.hashCode();
      result = 31 * result + myPrefix.hashCode();
      return result;
    }

    @Override
    public @NotNull String toString() {
      return "MyData{" +
             "myDelegates=" + myDelegates +
             ", myTo='" + myTo + '\'' +
             ", myPrefix='" + myPrefix + '\'' +
             '}';
    }
  }

  public static final class MyPsiElement extends ArgumentFakePsiElement {
    private final String myNavigationElementName;

    private MyPsiElement(@NotNull RCall call, @NotNull String name, @NotNull String navigationElementName) {
      super(call, name);
      myNavigationElementName = navigationElementName;
    }

    @Override
    public boolean equals(@Nullable Object o) {
      if (this == o) return true;
      if (!super.equals(o)) return false;

      final MyPsiElement that = (MyPsiElement)o;

      return myNavigationElementName.equals(that.myNavigationElementName);
    }

    public @NotNull Icon getIcon() {
      return AllIcons.Nodes.Method;
    }

    @Override
    public @Nullable PsiElement getNameIdentifier() {
      // Looks the argument up by the unprefixed name, because the source contains no argument
      // called "baz_foo", only `:foo`.
      return getArgumentByName(myNavigationElementName);
    }

    @Override
    public @NotNull String getTypeName() {
      return RBundle.message("delegated.method");
    }

    @Override
    public int hashCode() {
      return super.hashCode() * 31 + myNavigationElementName.hashCode();
    }

    @Override
    public @Nullable PsiElement setName(@NotNull String name) throws IncorrectOperationException {
      // Recovers the prefix by cutting the navigation name off the end of the full name, so
      // "baz_foo" minus "foo" gives "baz_". A new name that drops this prefix is rejected.
      String prefix = StringUtil.trimEnd(myName, myNavigationElementName);
      if (!name.startsWith(prefix)) throw new IncorrectOperationException();
      PsiElement identifier = getNameIdentifier();
      if (!(identifier instanceof PsiNamedElement)) return null;
      // Renaming to "baz_qux" renames the argument to "qux" and returns a fresh element named
      // "baz_qux" that navigates to "qux". The result is null if the identifier cannot be renamed
      // or the renamed identifier has no enclosing call.
      name = StringUtil.trimStart(name, prefix);
      identifier = ((PsiNamedElement)identifier).setName(name);
      RCall call = RCallNavigator.getByRArgument(identifier);
      return call == null ? null : new MyPsiElement(call, prefix + name, name);
    }
  }
}
