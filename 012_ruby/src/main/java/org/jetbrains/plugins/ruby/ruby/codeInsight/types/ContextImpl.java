/*
 * Describes a symbol-lookup context as a pair of visibility and access, and decides through accept
 * which symbols such a context can see. Contexts are interned per pair through create, so the
 * public constants are the instances handed out for their pairs. includeContext, extendContext and
 * superclassContext give the context to use when lookup moves into an included module, an extended
 * module or a superclass. getContext picks the starting context for a PSI element, asking symbol
 * providers first and falling back to the enclosing container.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types.FIELDS;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types.INSTANCE_CONTEXT_TYPES;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types.MODULE_OR_CLASS_OR_CONSTANT;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types.STATIC_CONTEXT_TYPES;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil.getMethodSymbolByAlias;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility.PRIVATE;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility.PROTECTED;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility.PUBLIC;

@FileModifier.SafeTypeForPreview
public class ContextImpl implements Context {
  /**
   * One shared instance per (visibility, access) pair; the static block seeds it with the
   * constants so that create returns them.
   */
  private final static Map<Pair<Visibility, Access>, ContextImpl> ourFactoryMap = new HashMap<>();

  public static final ContextImpl INSTANCE = new ContextImpl(PUBLIC, Access.INSTANCE);
  public static final ContextImpl INSTANCE_PROTECTED = new ContextImpl(PROTECTED, Access.INSTANCE);
  public static final ContextImpl INSTANCE_PRIVATE = new ContextImpl(PRIVATE, Access.INSTANCE);
  public static final ContextImpl CLASS = new ContextImpl(PUBLIC, Access.CLASS);
  public static final ContextImpl CLASS_PRIVATE = new ContextImpl(PRIVATE, Access.CLASS);

  private final NotNullLazyValue<ContextImpl> myDefaultExtendContext;
  private final NotNullLazyValue<ContextImpl> myDefaultIncludeContext;
  private final NotNullLazyValue<ContextImpl> myDefaultExtendInIncludeContext;
  private final NotNullLazyValue<ContextImpl> myDefaultIncludeSingletonClassContext;

  @NotNull protected final Visibility myVisibility;
  @NotNull protected final Access myAccess;

  static {
    // ourFactoryMap is declared before the constants and this block after them, so the map exists
    // and every constant is already built when it is filled.
    for (ContextImpl context : Arrays.asList(INSTANCE, INSTANCE_PROTECTED, INSTANCE_PRIVATE, CLASS, CLASS_PRIVATE)) {
      ourFactoryMap.put(Pair.create(context.getVisibility(), context.getAccess()), context);
    }
  }

  /**
   * Context for members reached through an include made from a context without instance access. It
   * keeps the base pair but accepts only provider-approved symbols and module, class or constant
   * symbols, so methods and fields are not visible through it.
   */
  public static final class ExtendInIncludeContext extends ContextImpl {
    private final ContextImpl myBaseContext;

    private ExtendInIncludeContext(ContextImpl baseContext) {
      super(baseContext.getVisibility(), baseContext.getAccess());
      this.myBaseContext = baseContext;
    }

    @Override
    public ContextImpl includeContext(@NotNull Symbol symbol, @Nullable Symbol includeSymbol) {
      // Returning this keeps nested includes inside the same restricted view.
      return this;
    }

    @Override
    public ContextImpl extendContext(@NotNull Symbol symbol) {
      // Extend and superclass steps leave the restricted view and continue from the wrapped
      // context.
      return myBaseContext.extendContext(symbol);
    }

    @Override
    public ContextImpl superclassContext(@NotNull Symbol symbol) {
      return myBaseContext.superclassContext(symbol);
    }

    @Override
    public boolean accept(@NotNull Symbol symbol) {
      for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensionList()) {
        if (provider.acceptsSymbol(symbol, this)) {
          return true;
        }
      }
      return MODULE_OR_CLASS_OR_CONSTANT.contains(symbol.getType());
    }

    @Override
    public String toString() {
      return "ExtendInIncludeContext";
    }
  }

  @NotNull
  public static ContextImpl create(@NotNull Visibility visibility, @NotNull Access access) {
    // Example: create(PUBLIC, Access.INSTANCE) returns the INSTANCE constant itself, because the
    // static block stored it under that pair.
    return ourFactoryMap.computeIfAbsent(Pair.create(visibility, access), p -> new ContextImpl(p.getFirst(), p.getSecond()));
  }

  protected ContextImpl(@NotNull Visibility visibility, @NotNull Access access) {
    this.myVisibility = visibility;
    this.myAccess = access;

    // The derived contexts are lazy, so building a context never builds others; each is made on
    // first use and then kept. Extending widens access with INSTANCE through Access.or.
    myDefaultExtendContext = NotNullLazyValue.lazy(() -> create(myVisibility, this.myAccess.or(Access.INSTANCE)));
    // When access already accepts instances, an include keeps the same pair; otherwise lookup goes
    // through the ExtendInIncludeContext wrapper of this context.
    myDefaultIncludeContext = NotNullLazyValue.lazy(() -> access.acceptInstance() ? create(myVisibility, this.myAccess) :
                                                          getExtendInIncludeContext());
    myDefaultExtendInIncludeContext = NotNullLazyValue.lazy(() -> new ExtendInIncludeContext(this));
    // Including a singleton class widens access with CLASS instead.
    myDefaultIncludeSingletonClassContext = NotNullLazyValue.lazy(() -> create(myVisibility, this.myAccess.or(Access.CLASS)));
  }

  @Override
  public boolean accept(@NotNull Symbol symbol) {
    // A provider that accepts the symbol overrides all checks below, including visibility.
    for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensionList()) {
      if (provider.acceptsSymbol(symbol, this)) {
        return true;
      }
    }
    if (!acceptsMethodVisibility(symbol)) {
      return false;
    }

    final Type type = symbol.getType();
    if (type == Type.ALIAS) {
      // Under PRIVATE the alias target is not looked up and the alias is accepted. Otherwise a
      // resolved target must pass both the visibility check and the access-kind check that apply
      // to ordinary symbols.
      final Symbol aliasTargetSymbol = myVisibility != PRIVATE ? getMethodSymbolByAlias(symbol) : null;
      if (aliasTargetSymbol == null) {
        return true;
      }
      if (!acceptsMethodVisibility(aliasTargetSymbol)) {
        return false;
      }
      final Type aliasTargetType = aliasTargetSymbol.getType();
      if (myAccess.acceptInstance() && INSTANCE_CONTEXT_TYPES.contains(aliasTargetType)
          || myAccess.acceptClass() && STATIC_CONTEXT_TYPES.contains(aliasTargetType)) {
        return true;
      }
      return false;
    }

    // Fields and module, class or constant symbols pass whatever the access is.
    if (FIELDS.contains(type)) {
      return true;
    }
    if (MODULE_OR_CLASS_OR_CONSTANT.contains(type)) {
      return true;
    }
    // A type found in INSTANCE_CONTEXT_TYPES needs instance access and one in STATIC_CONTEXT_TYPES
    // needs class access; a type in neither set is rejected.
    if (myAccess.acceptInstance() && INSTANCE_CONTEXT_TYPES.contains(type)
        || myAccess.acceptClass() && STATIC_CONTEXT_TYPES.contains(type)) {
      return true;
    }
    return false;
  }

  private boolean acceptsMethodVisibility(final Symbol symbol) {
    // A PRIVATE context sees every method. Synthetic methods and symbols that are not method
    // symbols pass under any visibility.
    if (myVisibility == PRIVATE) {
      return true;
    }
    if (symbol instanceof RMethodSymbol) {
      RMethodSymbol methodSymbol = (RMethodSymbol)symbol;
      return methodSymbol.isSynthetic() || myVisibility.accepts(methodSymbol.getVisibility());
    }
    return true;
  }

  @NotNull
  public Visibility getVisibility() {
    return myVisibility;
  }

  @Override
  @NotNull
  public Access getAccess() {
    return myAccess;
  }

  @NotNull
  public static ContextImpl getContext(@NotNull PsiElement element) {
    // Providers are asked in extension-list order, and the first non-null context wins.
    for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensionList()) {
      final ContextImpl context = provider.getAccessContext(element);
      if (context != null) {
        return context;
      }
    }
    return getPsiContext(element);
  }

  public static ContextImpl getPsiContext(PsiElement element) {
    // Elements that are not Ruby PSI elements get the public instance context.
    if (!(element instanceof RPsiElement)) {
      // element is not a Ruby PSI element
      return ContextImpl.INSTANCE;
    }

   // The context container is looked up from the stub or PSI parent, and only when that parent is
   // a Ruby element.
   final RElementWithFQN container = Optional.ofNullable(PsiTreeUtil.getStubOrPsiParent(element))
      .filter(it -> it instanceof RPsiElement)
      .map(SymbolUtil::getContextContainer)
      .orElse(null);
    if (container != null && !(container instanceof RContainer)) {
      // A container that is not an RContainer decides by its nested FQN alone: a singleton FQN
      // gives public class access, any other FQN gives public instance access.
      return RObjectClass.isSingletonFQN(container.getFQNWithNesting()) ? CLASS : INSTANCE;
    }
    // Otherwise the element's own parent container decides, and lookup from inside the code gets
    // private visibility.
    return getContextByContainer(((RPsiElement)element).getParentContainer());
  }

  @NotNull
  public static ContextImpl getContextByContainer(@Nullable RContainer container) {
    // Class and module bodies and singleton methods get class-side access; every other container,
    // including null, gets instance access.
    if (container instanceof RClass || container instanceof RModule || isSingletonMethod(container)) {
      return CLASS_PRIVATE;
    }
    return INSTANCE_PRIVATE;
  }

  public ContextImpl includeContext(@NotNull Symbol symbol, @Nullable Symbol includeSymbol) {
    if (includeSymbol instanceof SingletonClassSymbol) {
      return myDefaultIncludeSingletonClassContext.getValue();
    }
    else {
      return myDefaultIncludeContext.getValue();
    }
  }

  public ContextImpl extendContext(@NotNull Symbol symbol) {
    return myDefaultExtendContext.getValue();
  }

  public ContextImpl superclassContext(@NotNull Symbol symbol) {
    // Lookup into a superclass keeps the current context unchanged.
    return this;
  }

  public ContextImpl getExtendInIncludeContext() {
    return myDefaultExtendInIncludeContext.getValue();
  }

  @Override
  public String toString() {
    return myVisibility + " " + myAccess;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass check means an ExtendInIncludeContext never equals a plain ContextImpl with the
    // same pair.
    if (o == null || getClass() != o.getClass()) return false;

    ContextImpl context = (ContextImpl)o;

    if (myAccess != context.myAccess) return false;
    if (myVisibility != context.myVisibility) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // The hash uses the same two fields as equals, which keeps hash-based collections consistent
    // with equals.
    int result = myVisibility.hashCode();
    result = 31 * result + myAccess.hashCode();
    return result;
  }

  private static boolean isSingletonMethod(@Nullable RContainer container) {
    // Besides RSingletonMethod, a plain method whose parent container is an RObjectClass also
    // counts as a singleton method.
    return container instanceof RSingletonMethod ||
           container instanceof RMethod && container.getParentContainer() instanceof RObjectClass;
  }
}
