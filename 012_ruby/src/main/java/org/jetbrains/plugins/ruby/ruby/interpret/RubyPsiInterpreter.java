/*
 * Walks Ruby PSI trees and hands every call, block call, dot reference and identifier it reaches
 * to a PsiCallable, chosen by block-parameter binding, resolved symbol or registered name, else
 * the caller-supplied self. interpret walks down through an element's subtree, while
 * interpretCallsTreePath climbs from an element through its ancestors. Each dispatch passes this
 * interpreter inside RCallArguments, so a callable can keep interpreting, for instance through
 * child(), which shares the visited-element set so a tree already entered is skipped. Callables
 * registered with registerCallable are read at each dispatch, so only later dispatches see a
 * registration. Static helpers find the nearest enclosing call whose name or resolved FQN is
 * accepted, stopping at a forbidden one.
 */
package org.jetbrains.plugins.ruby.ruby.interpret;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public class RubyPsiInterpreter {
  private static final Logger LOG = Logger.getInstance(RubyPsiInterpreter.class);
  /**
   * Block parameters bound by interpretBlock. Normal mode finds them by declaration element, and
   * light mode finds them by identifier name.
   */
  private final Map<RIdentifier, PsiCallable> myScope;
  /**
   * Callables keyed by full path or plain name; registering a name again replaces the earlier
   * callable.
   */
  private final Map<String, PsiCallable> myCallables;
  /**
   * Elements already passed to interpret or interpretCallsTreePath. This class only adds to it, so
   * it acts as a visited set that child interpreters share.
   */
  private final Collection<PsiElement> myCallStack;
  /**
   * When true, findCallable skips symbol resolution and scope variables and matches bound
   * parameters by name alone.
   */
  private final boolean myLightMode;

  public RubyPsiInterpreter() {
    this(false);
  }

  public RubyPsiInterpreter(boolean lightMode) {
    // Serves to catch infinite recursion for self-referencing sources
    this(new HashSet<PsiElement>(), lightMode);
  }

  /**
   * Package-private so child() can hand over the shared call stack together with fresh scope and
   * callable maps.
   */
  RubyPsiInterpreter(@NotNull Collection<PsiElement> callStack, boolean lightMode) {
    myScope = new HashMap<RIdentifier, PsiCallable>();
    myCallables = new HashMap<String, PsiCallable>();
    myCallStack = callStack;
    myLightMode = lightMode;
  }

  public boolean isInLightMode() {
    return myLightMode;
  }

  /**
   * Marks the element visited first, so a self-referencing source that leads back here returns at
   * once. Each of the four handled kinds that the recursive visitor reaches is dispatched with the
   * same self.
   */
  public void interpret(@NotNull final PsiElement element, final PsiCallable self) {
    if (myCallStack.contains(element)) {
      return;
    }
    myCallStack.add(element);

    element.accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRBlockCall(@NotNull RBlockCall blockCall) {
        RubyPsiInterpreter.this.visitRBlockCall(blockCall, self);
      }

      @Override
      public void visitRCall(@NotNull RCall rCall) {
        RubyPsiInterpreter.this.visitRCall(rCall, self);
      }

      @Override
      public void visitRDotReference(@NotNull RDotReference rDotReference) {
        RubyPsiInterpreter.this.visitRDotReference(rDotReference, self);
      }

      @Override
      public void visitRIdentifier(@NotNull RIdentifier rIdentifier) {
        RubyPsiInterpreter.this.visitRIdentifier(rIdentifier, self);
      }
    });
  }

  /**
   * Climbs rather than descends: an element of an unhandled kind is passed straight to its parent,
   * and a handled kind is dispatched and then passed to its parent. For x in foo(x), x is
   * dispatched, then the argument node is passed on, then the call foo is dispatched, and so on up
   * to the root. Only the starting element is recorded as visited.
   */
  public void interpretCallsTreePath(final PsiElement element, @Nullable final PsiCallable self) {
    if (myCallStack.contains(element)) {
      return;
    }
    myCallStack.add(element);

    element.accept(new RubyElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent != null) {
          parent.accept(this);
        }
      }

      @Override
      public void visitRCall(@NotNull RCall rCall) {
        RubyPsiInterpreter.this.visitRCall(rCall, self);
        processParent(rCall);
      }

      @Override
      public void visitRBlockCall(@NotNull RBlockCall blockCall) {
        RubyPsiInterpreter.this.visitRBlockCall(blockCall, self);
        processParent(blockCall);
      }

      @Override
      public void visitRDotReference(@NotNull RDotReference rDotReference) {
        RubyPsiInterpreter.this.visitRDotReference(rDotReference, self);
        processParent(rDotReference);
      }

      @Override
      public void visitRIdentifier(@NotNull RIdentifier rIdentifier) {
        RubyPsiInterpreter.this.visitRIdentifier(rIdentifier, self);
        processParent(rIdentifier);
      }

      private void processParent(PsiElement psiElement) {
        if (psiElement != null) {
          final PsiElement parent = psiElement.getParent();
          if (parent != null) {
            parent.accept(this);
          }
        }
      }
    });
  }

  /**
   * Binds parameters to args by position and stops at the shorter list, so |a, b| with one arg
   * binds only a. Bindings stay in myScope afterwards and are made even if the block was already
   * visited.
   */
  public void interpretBlock(final RCodeBlock block, final PsiCallable self,
                             PsiCallable... args) {
    RArgumentList blockParameters = block.getBlockArguments();
    if (blockParameters != null) {
      List<RArgument> vars = blockParameters.getArguments();
      for (int i = 0; i < vars.size() && i < args.length; i++) {
        myScope.put(vars.get(i).getIdentifier(), args[i]);
      }
    }
    interpret(block, self);
  }

  public void registerCallable(PsiCallable psiCallable, @NonNls String... names) {
    for (String name : names) {
      myCallables.put(name, psiCallable);
    }
  }

  public void visitRCall(RCall rCall, PsiCallable self) {
    // A plain call carries its own argument list and no block.
    processCall(rCall.getPsiCommand(), rCall, null, self);
  }

  /**
   * When the call part is an RCall, its command and arguments travel with the block; otherwise the
   * call element itself is the command and the argument list is empty.
   */
  public void visitRBlockCall(RBlockCall blockCall, PsiCallable self) {
    final RPsiElement callElement = blockCall.getCall();
    if (callElement instanceof RCall) {
      processCall(((RCall) callElement).getPsiCommand(), (RCall) callElement, blockCall.getBlock(), self);
    }
    else {
      processCall(callElement, null, blockCall.getBlock(), self);
    }
  }

  public void visitRDotReference(RDotReference rDotReference, PsiCallable self) {
    processCall(rDotReference, null, null, self);
  }

  public void visitRIdentifier(RIdentifier rIdentifier, PsiCallable self) {
    processCall(rIdentifier, null, null, self);
  }

  private void processCall(PsiElement psiCommand, @Nullable final RCall rCall, @Nullable RCodeBlock block, final PsiCallable self) {
    // Gives the IDE a chance to cancel long walks before any resolution work.
    ProgressManager.checkCanceled();
    RefObject ref = createRefObject(psiCommand);
    // A non-identifier command whose reference is not an RQualifiedReference cannot be dispatched
    // and is dropped.
    if (!ref.isValid()) return;
    PsiCallable callable = findCallable(ref);
    // Unmatched commands fall back to self; if self is null too, nothing is dispatched.
    if (callable == null) {
      callable = self;
    }
    if (callable != null) {
      callable.processCall(new RCallArguments(this,
                                              self,
                                              psiCommand,
                                              ref.getCommand(),
                                              rCall == null ? Collections.emptyList() : rCall.getArguments(),
                                              block));
    }
  }

  /**
   * The ref object is the identifier itself, or for a qualified reference its receiver, so in
   * x.foo with block parameter x bound, x's callable handles the call. Bound parameters are
   * checked first, then registered callables.
   */
  @Nullable
  private PsiCallable findCallable(@NotNull RefObject ref) {
    final PsiElement refObject = ref.getRefObject();
    if (refObject instanceof RIdentifier) {
      final RIdentifier identifier = (RIdentifier) refObject;
      if (!isInLightMode()) {
        // An identifier that is the call of a block call gets no callable at all, not even a
        // registered one.
        final RBlockCall call = RBlockCallNavigator.getByCall(identifier);
        if (call != null) return null;
        ScopeVariable variable = identifier.getScopeVariable();
        if (variable != null) {
          Collection<? extends PsiElement> declarations = variable.getDeclarations();
          for (final PsiElement element : declarations) {
            PsiCallable callable = myScope.get(element);
            if (callable != null) {
              return callable;
            }
          }
          // no need to look for callable if there is proper scope variable
          return null;
        }
      } else {
        final String name = identifier.getName();
        if (name != null) {
          // HashMap order decides which binding wins if two bound parameters share a name.
          for (Map.Entry<RIdentifier, PsiCallable> entry : myScope.entrySet()) {
            if (StringUtil.equals(name, entry.getKey().getName())) {
              return entry.getValue();
            }
          }
        }
      }
    }
    // Resolution is skipped entirely when nothing is registered.
    if (!myCallables.isEmpty()) {
      RPsiPolyVariantReference reference = ref.getReference();
      if (reference == null) {
        return null;
      }
      if (!isInLightMode()) {
        PsiCallable callableForSymbolRef = getCallableForSymbolRef(reference);
        if (callableForSymbolRef != null) return callableForSymbolRef;
      }
      // Falls back to the textual path of the reference element, which is the only lookup used in
      // light mode.
      return myCallables.get(RNameUtilCore.getPath(reference.getElement()).getFullPath());
    }
    return null;
  }

  @Nullable
  private PsiCallable getCallableForSymbolRef(RPsiPolyVariantReference qualifiedReference) {
    final Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(qualifiedReference);
    if (symbol != null) {
      FQN fqn = symbol.getFQNWithNesting();
      PsiCallable callable = myCallables.get(fqn.getFullPath());
      if (callable == null && symbol.getType() == Type.ALIAS) {
        Symbol alias = SymbolUtil.getMethodSymbolByAlias(symbol);
        fqn = (alias != null) ? alias.getFQNWithNesting() : FQN.INVALID;
        callable = myCallables.get(fqn.getFullPath());
      }
      return callable;
    }
    return null;
  }

  /**
   * The child sees none of this interpreter's bindings or registrations but shares its visited set
   * and mode.
   */
  public RubyPsiInterpreter child() {
    return new RubyPsiInterpreter(myCallStack, myLightMode);
  }

  /**
   * True when an enclosing call, compared by resolved FQN, is accepted before any forbidden one is
   * met.
   */
  public static boolean isInResolvableCallScope(@NotNull PsiElement psiElement,
                                                @NotNull Set<String> acceptableCallFQNs,
                                                @Nullable Set<String> forbiddenCallFQNs) {
    return getResolvableCallScope(psiElement, acceptableCallFQNs, forbiddenCallFQNs) != null;
  }

  /**
   * Same check as isInResolvableCallScope, but by plain command name and without resolution.
   */
  public static boolean isInCallScope(@NotNull PsiElement psiElement,
                                      @NotNull Set<String> acceptableCallNames,
                                      @Nullable Set<String> forbiddenCallNames) {
    return getCallScope(psiElement, acceptableCallNames, forbiddenCallNames) != null;
  }

  @Nullable
  public static RPossibleCall getResolvableCallScope(@NotNull PsiElement psiElement,
                                                     @NotNull Set<String> acceptableCallFQNs,
                                                     @Nullable Set<String> forbiddenCallFQNs) {
    // Starts from the covering Ruby element, so leaf tokens also work.
    final RPsiElement rPsiElement = RubyPsiUtilCore.getCoveringRPsiElement(psiElement);
    if (rPsiElement == null) return null;
    return getCallScope(rPsiElement, true, acceptableCallFQNs, forbiddenCallFQNs);
  }

  @Nullable
  public static RPossibleCall getCallScope(@NotNull PsiElement psiElement,
                                           @NotNull Set<String> acceptableCallNames,
                                           @Nullable Set<String> forbiddenCallNames) {
    final RPsiElement rPsiElement = RubyPsiUtilCore.getCoveringRPsiElement(psiElement);
    if (rPsiElement == null) return null;
    return getCallScope(rPsiElement, false, acceptableCallNames, forbiddenCallNames);
  }

  /**
   * Starts at the element if it is a possible call, else at its nearest possible-call ancestor.
   * When a name is in both sets, acceptance is checked first and wins.
   */
  @Nullable
  private static RPossibleCall getCallScope(@NotNull PsiElement psiElement,
                                            boolean doRealResolve,
                                            @NotNull Set<String> acceptableCallNamesOrFQNs,
                                            @Nullable Set<String> forbiddenCallNamesOrFQNs) {
    final RPossibleCall possibleCall = psiElement instanceof RPossibleCall ?
                                       (RPossibleCall) psiElement :
                                       PsiTreeUtil.getParentOfType(psiElement, RPossibleCall.class);
    if (possibleCall == null) return null;

    final String commandName = possibleCall.getCommand();
    if (commandName != null && possibleCall.isCall()) {
      if (doRealResolve) {
        PsiElement psiCommand = possibleCall.getPsiCommand();
        if (psiCommand != null) {
          PsiReference reference = getReferenceFromPsiElement(psiCommand);
          // A command without a reference ends the search at once instead of climbing further.
          if (reference == null) return null;
          if (reference instanceof RPsiPolyVariantReference) {
            final Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(reference);
            if (symbol != null) {
              String fqn = symbol.getFQNWithNesting().getFullPath();
              // Strips the singleton marker so a class method matches its plain path:
              // Foo::$$SINGLETON$$::bar becomes Foo::bar.
              fqn = fqn.replace("::$$SINGLETON$$", "");
              if (acceptableCallNamesOrFQNs.contains(fqn)) return possibleCall;
              if (forbiddenCallNamesOrFQNs != null && forbiddenCallNamesOrFQNs.contains(fqn)) return null;
            }
            // Reached whenever neither set settled the resolved command. The text is logged and
            // the search continues outward.
            LOG.info("unresolved reference in isResolvableCallScope(): " + psiCommand.getText());
          }
        }
      } else {
        if (acceptableCallNamesOrFQNs.contains(commandName)) return possibleCall;
        if (forbiddenCallNamesOrFQNs != null && forbiddenCallNamesOrFQNs.contains(commandName)) return null;
      }
    }

    // Repeats from the nearest enclosing block call, so a call inside foo do ... end is checked
    // against foo next.
    RBlockCall parentBlock = PsiTreeUtil.getParentOfType(possibleCall, RBlockCall.class);
    return parentBlock != null ? getCallScope(parentBlock, doRealResolve, acceptableCallNamesOrFQNs, forbiddenCallNamesOrFQNs) : null;
  }

  /**
   * Compares only the command names of block calls that own enclosing code blocks, climbing stub
   * or PSI parents. Each step restarts from the block call itself, so the next outer block is
   * found.
   */
  @Nullable
  public static RBlockCall getSimpleCoveringCodeBlockScope(@NotNull PsiElement psiElement,
                                                           @NotNull Set<String> acceptableCallNames,
                                                           @Nullable Set<String> forbiddenCallNames) {
    final RCodeBlock codeBlock = PsiTreeUtil.getStubOrPsiParentOfType(psiElement, RCodeBlock.class);
    final RBlockCall blockCall = codeBlock != null ? codeBlock.getBlockCall() : null;
    if (blockCall == null) return null;

    final String commandName = blockCall.getCommand();
    if (commandName != null) {
      if (acceptableCallNames.contains(commandName)) {
        return blockCall;
      } if (forbiddenCallNames != null && forbiddenCallNames.contains(commandName)) return null;
    }

    return getSimpleCoveringCodeBlockScope(blockCall, acceptableCallNames, forbiddenCallNames);
  }

  /**
   * Gives processCall and findCallable one view of a command, whether it is a bare identifier or a
   * qualified reference. getCommand supplies the name handed to callables.
   */
  private interface RefObject {
    boolean isValid();
    @Nullable
    PsiElement getRefObject();
    @Nullable
    RPsiPolyVariantReference getReference();
    @NotNull
    String getCommand();
  }

  /**
   * A bare identifier is always dispatchable and serves as its own ref object; its command is its
   * full text.
   */
  private static final class RIdentRef implements RefObject {
    private final RIdentifier myIdent;

    RIdentRef(@NotNull RIdentifier ident) {
      myIdent = ident;
    }

    @Override
    public boolean isValid() {
      return true;
    }
    @Override
    @NotNull
    public PsiElement getRefObject() {
      return myIdent;
    }
    @Override
    @Nullable
    public RPsiPolyVariantReference getReference() {
      final PsiReference reference = myIdent.getReference();
      // Non-polyvariant references yield null, which makes findCallable skip registered-name
      // lookup for this identifier.
      return reference instanceof RPsiPolyVariantReference ? (RPsiPolyVariantReference) reference : null;
    }
    @NotNull
    @Override
    public String getCommand() {
      return myIdent.getText();
    }
  }

  private static final class QualifiedRefObject implements RefObject {
    private final PsiElement myRefObject;
    private final RQualifiedReference myReference;

    /**
     * Keeps the reference only when it is an RQualifiedReference; otherwise both fields stay null
     * and the object is invalid.
     */
    QualifiedRefObject(@NotNull PsiElement psiCommand) {
      final PsiReference ref = getReferenceFromPsiElement(psiCommand);
      if (ref instanceof RQualifiedReference) {
        myReference = (RQualifiedReference)ref;
        myRefObject = myReference.getRefObject();
      }
      else {
        myRefObject = null;
        myReference = null;
      }
    }

    public boolean isValid() {
      return myReference != null;
    }

    @Nullable
    public PsiElement getRefObject() {
      return myRefObject;
    }

    @Nullable
    public RQualifiedReference getReference() {
      return myReference;
    }
    
    @NotNull
    public String getCommand() {
      if (!isValid()) {
        // processCall checks isValid before reaching here, so this only trips on misuse.
        throw new IllegalStateException("Should not invoke getCommand on invalid ref");
      }
      // The command is the text of the referenced value, not of the whole qualified expression.
      return myReference.getRefValue().getText();
    }
  }

  @NotNull
  private static RefObject createRefObject(@NotNull PsiElement psiCommand) {
    // Identifiers get the always-valid wrapper; every other element goes through
    // qualified-reference extraction.
    if (psiCommand instanceof RIdentifier) {
      return new RIdentRef((RIdentifier)psiCommand);
    }
    return new QualifiedRefObject(psiCommand);
  }

  @Nullable
  private static PsiReference getReferenceFromPsiElement(@NotNull PsiElement element) {
    return ParamDefReference.unwrapReference(element.getReference());
  }
}
