/*
 * Models Ruby's Struct.new, which makes a new class with accessor methods. getCallData packs the
 * call into a list of FQNs, and process reads that list back through call.getData(this). Element 0
 * is the class name; each later element is one field. If that name is anonymous or equals the
 * symbol being walked, process reports a reader and a writer for each field. Otherwise it reports
 * one class symbol for the named struct. isCompatible limits all this to calls whose receiver is
 * named Struct.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.AttributeAccessorSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AnonymousClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

public class StructNewCallTypeImpl extends ClassModuleCallType implements StructNewCallType {
  /**
   * Single shared instance, since the constructor is private.
   */
  public static final StructNewCallTypeImpl STRUCT_NEW = new StructNewCallTypeImpl();
  private static final String UNIQUE_NAME = "Struct.new";

  private StructNewCallTypeImpl() {
    super("new", "anonymous Struct");
  }

  @NotNull
  @Override
  public List<FQN> getCallData(@NotNull RPossibleCall call) {
    // This relies on the parent class returning at least one FQN, because only element 0 is read.
    List<FQN> result = super.getCallData(call);
    FQN structFQN = FQN.Builder.create(Collections.singletonList("Struct"), true);
    // By default the class is anonymous with Struct as its superclass.
    result = Collections.singletonList(AnonymousClassModuleSymbol.createFQNWithSuperclass(result.get(0), structFQN));
    final List<RPsiElement> arguments = call.getArguments();
    // A leading string literal is a class name, not a field, so it is dropped from the field list
    // either way.
    if (!arguments.isEmpty() && arguments.get(0) instanceof RStringLiteral rStringLiteral) {
      // The name is used only if the literal has no interpolation and is capitalized. For example,
      // Struct.new("Point", :x, :y) gives Struct::Point followed by the fields x and y, while
      // "point" keeps the anonymous FQN.
      if (!rStringLiteral.hasExpressionSubstitutions() && StringUtil.isCapitalized(rStringLiteral.getContent())) {
        result = Collections.singletonList(FQN.Builder.concat(structFQN, rStringLiteral.getContent()));
      }
      return ContainerUtil.concat(result, getFields(ContainerUtil.subList(arguments, 1)));
    }
    return ContainerUtil.concat(result, getFields(arguments));
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    return RubyCallTypeRegistry.hasReceiverWithName(call, "Struct");
  }

  @Override
  @NotNull
  public String getUniqueName() {
    return UNIQUE_NAME;
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor, @NotNull Symbol symbol, @NotNull RCall call,
                         PsiElement invocationPoint) {
    final List<FQN> args = call.getData(this);
    final FQN fqn = args.get(0);
    // Accessors are reported only when the symbol is the struct class itself or the class has no
    // name. A named struct seen from elsewhere goes to the class-symbol branch below.
    if (isAnonymousFQN(fqn) || symbol.getFQNWithNesting().equals(fqn)) {
      for (int i = 1; i < args.size(); i++) {
        final String name = args.get(i).getShortName();
        // Each field gives two symbols; field x yields reader x and writer x=. A false result from
        // the processor stops the walk at once.
        if (!processor.process(new AttributeAccessorSymbol(call, SerializableTypeUtil.EMPTY, name, Type.FIELD_READER, symbol))) {
          return false;
        }
        if (!processor.process(new AttributeAccessorSymbol(call, SerializableTypeUtil.EMPTY, name + "=", Type.FIELD_WRITER, symbol))) {
          return false;
        }
      }
      return true;
    }
    final Project project = symbol.getProject();
    // A fake element stands in for the class declaration, since Struct::Name has no class keyword
    // in the source.
    final ArgumentFakePsiElement lazyElement = new StructClassNameFakePsiElement(fqn, call);
    return processor.process(new ClassModuleSymbol(project, fqn, Type.CLASS, null, symbol) {

      @Override
      public PsiElement getPsiElement() {
        return lazyElement;
      }

      @NotNull
      @Override
      public Collection<PsiElement> getAllDeclarations(@Nullable final PsiElement invocationPoint) {
        final List<PsiElement> declarations = new ArrayList<>(super.getAllDeclarations(invocationPoint));
        // The fake element is added only if it is still valid and not already listed, so it never
        // appears twice.
        return !declarations.contains(lazyElement) && lazyElement.isValid()
               ? ContainerUtil.append(declarations, lazyElement)
               : declarations;
      }

      @Nullable
      @Override
      public Symbol getSuperClassSymbol(@Nullable PsiElement invocationPoint) {
        // The superclass is looked up as the constant Struct, never read from the call.
        return SymbolUtil.findConstantByFQN(project, FQN.of("Struct"), invocationPoint);
      }
    });
  }

  @NotNull
  private static List<FQN> getFields(@NotNull final List<RPsiElement> arguments) {
    // The set drops repeated field symbols and ignores arguments that are not symbols. Because it
    // is a HashSet, the fields come out in no fixed order.
    Set<FQN> set = new HashSet<>();
    for (RPsiElement arg : arguments) {
      if (arg instanceof RSymbol) {
        set.add(FQN.of(((RSymbol)arg).getValue()));
      }
    }
    return new ArrayList<>(set);
  }
}
