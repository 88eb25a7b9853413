/*
 * Static helpers that answer Ruby symbol lookups from the plugin's indexes. They list the children
 * of a container symbol, either all of them or those under one name. They build a symbol's
 * inheritance info (superclass plus prepend, include, extend and other calls) and find its
 * superclass. They also order candidate declarations so the most relevant comes first. Each lookup
 * searches the invocation point's resolve scope, or the whole project when no invocation point is
 * given. Inheritance info is cached per invocation point and symbol, and both the child lookup and
 * the inheritance lookup rely on sortElements for their order.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemOrderingService;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubySymbolsLookupCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolInheritanceInfo;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolPsiCachingProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RDocumentationSymbolsHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyDeclarationHierarchyIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceResolutionIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

import static java.util.Comparator.comparing;
import static java.util.Comparator.comparingInt;
import static java.util.Comparator.nullsLast;

public final class SymbolContainerUtil {

  /**
   * Matches directory names made of one digit, a dot, one digit and ".0", such as "3.1.0";
   * "3.10.0" does not match because each part is a single digit.
   */
  private static final Pattern STDLIB_ROOT_DIRNAME = Pattern.compile("\\d\\.\\d\\.0");

  /**
   * Feeds the processor the children of symbol found under parentFQN and returns false as soon as
   * the processor asks to stop; a processor without a name gets every child, one with a name gets
   * only parentFQN::name.
   */
  public static boolean processOwnChildren(@NotNull SymbolPsiProcessor processor,
                                           @NotNull Symbol symbol,
                                           @NotNull FQN parentFQN,
                                           @Nullable PsiElement invocationPoint) {
    // File-level elements are only kept when they sit in the invocation point's own file;
    // everything else goes to the default visitor handling.
    SymbolContainerVisitor visitor = new SymbolContainerVisitor(processor, symbol, invocationPoint) {
      @Override
      public boolean process(@NotNull PsiElement element) {
        PsiElement container = SymbolUtil.getContextContainer(element);
        if (container instanceof PsiFile) { // skip file-level elements that come from other files
          if (!RubyPsiUtil.isInSameFile(element, invocationPoint)) return true;
        }
        return super.process(element);
      }
    };

    Project project = symbol.getProject();
    GlobalSearchScope scope = invocationPoint != null
                              ? invocationPoint.getResolveScope()
                              : GlobalSearchScope.allScope(project);

    // Null unless the processor is a caching processor, which is the only kind whose caching can
    // be switched off below.
    SymbolPsiCachingProcessor symbolCachingProcessor = ObjectUtils.tryCast(processor, SymbolPsiCachingProcessor.class);

    String name = processor.getName();
    List<RPsiElement> elements = new SmartList<>();
    if (name == null) {
      // Enumeration order is class and module children, then completion index elements, then
      // documentation symbols, and a false result at any stage ends the whole walk.
      if (!processClassModuleChildren(project, parentFQN, scope, processor, symbol)) {
        return false;
      }

      boolean process = RubyResolutionIndex.ForCompletion.getInstance()
        .processElements(project, scope, parentFQN, visitor::process);
      if (!process) return false;

      // Only holders of documentation symbols contribute, each symbol turned into a synthetic
      // symbol tied to this symbol, the holder and the invocation point; other elements are passed
      // over.
      return RubyResolutionIndex.ForDocumentation.getInstance().processElements(project, scope, parentFQN, e -> {
        if (e instanceof RDocumentationSymbolsHolder) {
          for (DocumentationSymbol<?> ds : ((RDocumentationSymbolsHolder)e).getDocumentationSymbols().values()) {
            if (!processor.process(ds.getSyntheticSymbol(symbol, e, invocationPoint))) return false;
          }
        }
        return true;
      });
    }
    else {
      // For example, parent A::B and name "foo" give the lookup key A::B::foo.
      FQN fqn = FQN.Builder.concat(parentFQN, name);
      // Sorted so the declarations nearest the invocation point are visited first.
      elements.addAll(sortElements(RubyResolutionIndex.getInstance().getElements(project, scope, fqn), invocationPoint));

      // Caching is switched off only for a non-capitalized name with more than one declaration:
      // "foo" with two elements turns it off, while "Foo", or "foo" with one element, leaves it
      // on.
      boolean shouldDisableCaching = symbolCachingProcessor != null && !StringUtil.isCapitalized(name) && elements.size() > 1;
      if (shouldDisableCaching) {
        symbolCachingProcessor.disableCaching();
      }
      try {
        for (PsiElement element : elements) {
          boolean c = visitor.process(element);
          if (!c) return false;
        }
      }
      finally {
        // Runs even on the early return above, so the processor never stays with caching disabled.
        if (shouldDisableCaching) {
          symbolCachingProcessor.enableCaching();
        }
      }

      // Documentation symbols for the exact FQN come after the PSI elements; pairs without a
      // documentation symbol are skipped.
      for (Pair<DocumentationSymbol<?>, RPsiElement> p : RubyResolutionIndex.findDocumentationSymbol(project, scope, fqn)) {
        DocumentationSymbol<?> ds = p.first;
        RPsiElement e = p.second;
        if (ds != null && !processor.process(ds.getSyntheticSymbol(symbol, e, invocationPoint))) return false;
      }
    }
    return true;
  }

  /**
   * Emits a class or module symbol for every name the declaration hierarchy index records under
   * parentFQN, returning false once the processor stops.
   */
  public static boolean processClassModuleChildren(@NotNull Project project,
                                                   @NotNull FQN parentFQN,
                                                   @NotNull GlobalSearchScope scope,
                                                   @NotNull Processor<? super Symbol> processor,
                                                   @Nullable Symbol symbol) {
    if (processor instanceof SymbolPsiCachingProcessor) {
      Symbol.Filter filter = ((SymbolPsiCachingProcessor)processor).getFilter();
      // A filter that rejects classes and modules means there is nothing to emit, which counts as
      // finishing normally.
      if (filter != null && !filter.accepts(Types.MODULE_OR_CLASS)) {
        return true;
      }
    }

    // Object's children are read under FQN.INVALID instead of the Object key and named with bare
    // top-level FQNs.
    boolean isObject = parentFQN.normalize().equals(CoreFqns.OBJECT);

    // Shared across every index value, so a class declared in several files yields one symbol
    // rather than one per file.
    Set<Pair<RubyDeclarationHierarchyIndex.Type, String>> processed = new HashSet<>();
    return RubyDeclarationHierarchyIndex.processAllValues(project, scope, !isObject ? parentFQN : FQN.INVALID, (k, v) -> {
      for (Pair<RubyDeclarationHierarchyIndex.Type, String> pair : v) {
        if (!processed.add(pair)) {
          continue;
        }
        RubyDeclarationHierarchyIndex.Type type = pair.first;
        if (type == RubyDeclarationHierarchyIndex.Type.CONSTANT) {
          continue;
        }
        String name = pair.second;
        FQN fqn = isObject ? FQN.of(name) : FQN.Builder.concat(parentFQN, name);
        // Every non-constant entry that is not a class becomes a module.
        Type symbolType = type == RubyDeclarationHierarchyIndex.Type.CLASS ? Type.CLASS : Type.MODULE;
        if (!processor.process(new ClassModuleSymbol(project, fqn, symbolType, null, symbol))) {
          return false;
        }
      }
      return true;
    });
  }

  @NotNull
  public static Symbol getSingletonClassSymbol(@NotNull Symbol symbol) {
    // A symbol whose FQN is already a singleton FQN is returned as is, so the singleton class is
    // never wrapped twice.
    if (RObjectClass.isSingletonFQN(symbol.getFQNWithNesting())) {
      return symbol;
    }
    return new SingletonClassSymbol(symbol, ObjectUtils.tryCast(symbol.getPsiElement(), RContainer.class));
  }

  @NotNull
  public static SymbolInheritanceInfo getSymbolInheritanceInfo(@NotNull Symbol symbol,
                                                               @Nullable PsiElement invocationPoint) {
    // Results are cached per invocation point and symbol; a miss is computed below and registered
    // before returning.
    RubySymbolsLookupCache cache = RubySymbolsLookupCache.getInstance(symbol.getProject());
    SymbolInheritanceInfo info = cache.getSymbolInheritanceInfo(invocationPoint, symbol);
    if (info != null) {
      return info;
    }

    FQN fqn = symbol.getFQNWithNesting();
    Project project = symbol.getProject();
    GlobalSearchScope scope = invocationPoint != null
                              ? invocationPoint.getResolveScope()
                              : GlobalSearchScope.allScope(project);
    Collection<RPsiElement> elements = RubyInheritanceResolutionIndex.getInstance().getElements(project, scope, fqn);
    // Index order is kept when the symbol has no PSI element; otherwise the elements are ordered
    // relative to that element.
    List<RPsiElement> dependencies = new SmartList<>(symbol.getPsiElement() == null
                                                     ? elements
                                                     : sortElements(elements, symbol.getPsiElement()));

    // Only class and module symbols have a superclass here; for any other symbol this is null.
    Symbol superClassSymbol = ObjectUtils.doIfCast(
      symbol,
      ClassModuleSymbol.class,
      s -> s.getSuperClassSymbol(invocationPoint)
    );

    List<RCall> prependCalls = new SmartList<>();
    List<RCall> includeCalls = new SmartList<>();
    List<RCall> extendCalls = new SmartList<>();
    List<RCall> dynamicCalls = new SmartList<>();
    // Walking the sorted list backwards leaves each call list in reverse of that order; non-call
    // elements are ignored, and calls that are not prepend, include or extend count as dynamic.
    for (RPsiElement element : ContainerUtil.reverse(dependencies)) {
      if (element instanceof RCall) {
        RCall call = (RCall)element;
        if (RubyCallTypesCore.isPrependCall(call)) {
          prependCalls.add(call);
        }
        else if (RubyCallTypesCore.isIncludeCall(call)) {
          includeCalls.add(call);
        }
        else if (RubyCallTypesCore.isExtendCall(call)) {
          extendCalls.add(call);
        }
        else {
          dynamicCalls.add(call);
        }
      }
    }
    info = new SymbolInheritanceInfo(superClassSymbol, prependCalls, includeCalls, extendCalls, dynamicCalls);
    cache.registerSymbolInheritanceInfo(invocationPoint, symbol, info);
    return info;
  }

  @Nullable
  static Symbol findSuperclass(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    FQN fqn = symbol.getFQNWithNesting();
    Project project = symbol.getProject();
    GlobalSearchScope scope = invocationPoint != null
                              ? invocationPoint.getResolveScope()
                              : GlobalSearchScope.allScope(project);
    Collection<RClass> elements = RubyInheritanceResolutionIndex.ForSuperClasses.getInstance().getElements(project, scope, fqn);
    List<RClass> rClasses = new SmartList<>(symbol.getPsiElement() == null
                                            ? elements
                                            : sortElements(elements, symbol.getPsiElement()));
    if (!rClasses.isEmpty()) {
      return RubyClassResolveUtil.resolveSuperClassSymbol(rClasses.get(0), invocationPoint);
    }
    if (symbol.getType() != Type.MODULE && !FQN.same(fqn, "BasicObject") && !FQN.same(fqn, "Object")) {
      return SymbolUtil.findConstantByFQN(project, Type.CLASS, CoreFqns.OBJECT, invocationPoint);
    }
    return null;
  }

  @NotNull
  public static <T extends PsiElement> Collection<T> sortElements(@NotNull Collection<T> elements,
                                                                  @Nullable PsiElement invocationPoint) {
    // Nothing to order with fewer than two elements or without an invocation point, so the same
    // collection is returned.
    if (elements.size() <= 1 || invocationPoint == null) {
      return elements;
    }

    VirtualFile currentFile = RubyPsiUtil.getVirtualFileFromElement(invocationPoint);
    Module module = ModuleUtilCore.findModuleForPsiElement(invocationPoint);
    // Scope of the invocation point's module including its test sources, or null when there is no
    // live module.
    GlobalSearchScope scope = module != null && !module.isDisposed() ? module.getModuleScope(true) : null;

    // Base order from LoadPathUtil, comparing files by gem order and then file name when a module
    // is known, else by file name alone.
    List<T> result =
      module != null && !module.isDisposed()
      ? LoadPathUtil.sortByProcessingOrder(
        elements,
        GemOrderingService.getComparator(module).thenComparing(VirtualFile::getName)
      )
      : LoadPathUtil.sortByProcessingOrder(elements, comparing(VirtualFile::getName));

    // Calls rank first, instance variables second and every other element last.
    Comparator<T> typeComparator = comparingInt(it -> it instanceof RCall ? 0 : it instanceof RInstanceVariable ? 1 : 2);
    // Elements in the invocation point's file rank first, then those inside the module scope, and
    // elements without a virtual file last. For example, o1 in the current file against o2
    // elsewhere gives compare(false, true) = -1, so o1 goes first.
    Comparator<T> scopeComparator = comparing(
      RubyPsiUtil::getVirtualFileFromElement,
      nullsLast((o1, o2) -> {
        if (o1.equals(currentFile) || o2.equals(currentFile)) {
          return Boolean.compare(o2.equals(currentFile), o1.equals(currentFile));
        }
        if (scope != null) {
          return Boolean.compare(scope.accept(o2), scope.accept(o1));
        }
        return 0;
      })
    );

    // The load-path order survives among elements equal on kind and scope, because the list sort
    // used here is stable.
    return ContainerUtil.sorted(result, typeComparator.thenComparing(scopeComparator));
  }

  @NotNull
  public static <T extends PsiElement> List<T> siftUpMainDeclarations(@NotNull FQN symbolFQN, @NotNull Collection<T> declarations) {
    return siftUpMainDeclarations(symbolFQN, declarations, Function.identity());
  }

  @NotNull
  public static <T> List<T> siftUpMainDeclarations(@NotNull FQN symbolFQN,
                                                   @NotNull Collection<T> declarations,
                                                   @NotNull Function<T, ? extends PsiElement> keyExtractor) {

    // Ascending score, so the most negative score (the best match) comes first and equal scores
    // keep their given order.
    return ContainerUtil.sorted(
      declarations,
      comparing(it -> getDeclarationScore(symbolFQN, keyExtractor.apply(it)))
    );
  }

  /**
   * Walks the FQN parts from last to first beside the file and its parent directories, each name
   * camel-cased for the module. For example, Foo::Bar in lib/foo/bar.rb matches "Bar" to bar.rb
   * and "Foo" to foo, and stops at lib, which earns -10. A mismatch, or running out of
   * directories, clears actualDirectory and loses that bonus.
   */
  private static int getDeclarationScore(@NotNull FQN symbolFQN, @NotNull PsiElement element) {
    VirtualFile actualDirectory = element.getContainingFile().getVirtualFile();
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    for (String fqnPart : ContainerUtil.reverse(symbolFQN.asList())) {
      if (actualDirectory == null) {
        break;
      }
      if (fqnPart.equals(NamingConventions.toCamelCase(actualDirectory.getNameWithoutExtension(), module))) {
        actualDirectory = actualDirectory.getParent();
        continue;
      }
      actualDirectory = null;
      break;
    }

    int score = 0;
    if (actualDirectory != null) {
      // The closer to the dirName root is the definition placed the better it is.
      String dirName = actualDirectory.getName();
      // A root counts as good when named "lib", starting with "rubystubs", matching the
      // version-style pattern, or sitting directly inside a directory named "app".
      if ("lib".equals(dirName)
          || dirName.startsWith("rubystubs")
          || STDLIB_ROOT_DIRNAME.matcher(dirName).matches()
          || actualDirectory.getParent() != null && "app".equals(actualDirectory.getParent().getName())) {
        score -= 10;
      }
    }
    // Class definition with superclass is more specific than definition without it.
    if (element instanceof RClass && ((RClass)element).getSuperClassFQN() != null) {
      score -= 1;
    }
    // Scores are therefore 0, -1, -10 or -11.
    return score;
  }
}
