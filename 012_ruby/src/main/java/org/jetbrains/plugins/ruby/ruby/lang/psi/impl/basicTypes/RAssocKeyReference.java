/*
 * Resolves a hash key written as a call argument to the method parameter it fills. It finds the
 * enclosing call and resolves the call's command to a method, which is either a real method or a
 * documentation-only one. It then maps the actual arguments to the formal ones and picks the
 * formal argument that receives the argument containing the key. A keyword parameter of the same
 * name is the target; for a positional parameter of a real method, the key is matched against that
 * method's option infos. Hits are wrapped in MyParamSymbol, which locates the PSI only when asked.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

public class RAssocKeyReference extends RSymbolOrAssocKeyReference {
  public RAssocKeyReference(final @NotNull RAssocKey element) {
    super(element);
  }


  @Override
  protected ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
    final PsiElement element = getElement();
    final Project project = getProject();
    final String elementContent = getElementContent();

    if (!(element instanceof RAssocKey)) return ResolveResult.EMPTY_ARRAY;

    // The nearest enclosing call; a key outside any call cannot resolve.
    final RCall rcall = PsiTreeUtil.getParentOfType(element, RCall.class);
    if (rcall == null) return ResolveResult.EMPTY_ARRAY;

    final List<RPsiElement> okArguments = rcall.getArguments();

    final RAssocList list = PsiTreeUtil.getParentOfType(element, RAssocList.class);
    // If the key's nearest assoc list is not itself a direct argument of this call (for example,
    // it sits nested inside another argument), the key is left unresolved.
    if (list != null && !okArguments.contains(list)) {
      return ResolveResult.EMPTY_ARRAY;
    }

    final PsiReference reference = rcall.getPsiCommand().getReference();
    if (reference == null) return ResolveResult.EMPTY_ARRAY;

    final PsiElement method = reference.resolve();
    if (method == null) return ResolveResult.EMPTY_ARRAY;


    // The index of the top-level argument containing the key; strict is false, so the argument
    // itself counts. In foo(x, a: 1) the key a gives 1, and no match gives -1.
    final int argumentNo = (int)StreamEx.of(okArguments).indexOf(arg -> PsiTreeUtil.isAncestor(arg, element, false)).orElse(-1L);

    // formal arguments of the resolved method and a way to get the PSI of each of them
    final List<ArgumentInfo> args;
    final Function<Integer, ? extends PsiElement> provider;

    if (method instanceof MethodNameFakePsiElement) {
      final DocumentationMethodSymbol<RangeInDocumentFakePsiElement> symbol = ((MethodNameFakePsiElement)method).getDocumentationMethod();
      // Without argument elements the documentation method has no PSI to point at, so it resolves
      // to nothing.
      if (symbol == null || symbol.getArguments().getArgumentElements() == null) return ResolveResult.EMPTY_ARRAY;

      args = symbol.getArguments().getArgumentInfos();
      // Both providers assume the position in args matches the position in their element list.
      provider = i -> symbol.getArguments().getArgumentElements().get(i);
    }
    else if (method instanceof RMethod) {
      final RMethod fun = (RMethod)method;
      args = fun.getArgumentInfos();
      provider = i -> fun.getArguments().get(i).getIdentifier();
    }
    else return ResolveResult.EMPTY_ARRAY;

    // A null mapping means the actual arguments cannot be matched to this method's parameters.
    final Map<ArgumentInfo, ArgMapping.MappingRange> mapping = ArgMapping.get(args, okArguments);
    if (mapping == null) return ResolveResult.EMPTY_ARRAY;

    final ArgumentInfo info = ArgMapping.getArgumentInfoByIncomingArgumentNo(mapping, argumentNo);
    if (info == null) return ResolveResult.EMPTY_ARRAY;

    final ArgumentInfo.Type type = info.getType();
    // For def foo(bar:) called as foo(bar: 1), the key falls on the keyword parameter named bar
    // and resolves to it.
    if (type.isKeyword() && info.getName().equals(elementContent)) {
      final int index = args.indexOf(info);
      return new ResolveResult[]{
              new SymbolResolveResult(new MyParamSymbol(project, elementContent, NullableLazyValue.lazyNullable(() -> provider.apply(index))), true)};
    }

    // A hash passed to a positional parameter can still name a declared option of a real method.
    if (method instanceof RMethod && info.getType().isPositional()) {
      final Symbol yamlBasedOption = resolveToYAMLOptions(elementContent, info, (RMethod)method);
      if (yamlBasedOption != null) {
        return new ResolveResult[]{new SymbolResolveResult(yamlBasedOption, true)};
      }
    }

    return ResolveResult.EMPTY_ARRAY;
  }

  private static @Nullable Symbol resolveToYAMLOptions(@NotNull String elementContent, @NotNull ArgumentInfo info, @NotNull RMethod method) {
    final Project project = method.getProject();
    // Takes the first option whose argument name equals the formal parameter's name and whose
    // option name equals the key text, or null if none matches.
    return method.getOptionInfos().stream()
            .filter(info2 -> info2.getArgumentName().equals(info.getName()) && info2.getOptionName().equals(elementContent))
            .map(opts -> new MyParamSymbol(project, elementContent, opts.getElement()))
            .findFirst().orElse(null);
  }

  private static class MyParamSymbol extends SymbolImpl {
    /**
     * Supplies the element returned by getPsiElement, computed on first access.
     */
    private final @NotNull NullableLazyValue<? extends PsiElement> myComputable;

    MyParamSymbol(@NotNull Project project, @NotNull String name, @NotNull PsiElement psiComputable) {
      // Wraps an element that is already known, so the lazy value just returns it.
      this(project, name, NullableLazyValue.lazyNullable(() -> psiComputable));
    }

    MyParamSymbol(@NotNull Project project, @NotNull String name, @NotNull NullableLazyValue<? extends PsiElement> psiComputable) {
      super(project, name, Type.METHOD_PARAMETER, null);
      myComputable = psiComputable;
    }

    @Override
    public PsiElement getPsiElement() {
      return myComputable.getValue();
    }
  }

}
