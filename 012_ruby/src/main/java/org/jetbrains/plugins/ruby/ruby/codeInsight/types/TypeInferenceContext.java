/*
 * Caches Ruby type inference results per control-flow holder and per expression, and empties both
 * caches before any PSI change and when memory runs low. getType answers a few expression kinds
 * directly, maps the expression to its enclosing call or reference, checks the expression cache
 * and then asks the thread's current TypeComputer. By default that computer finds the enclosing
 * ControlFlowHolder and runs getTypeInferenceResult. That method puts its result in the holder
 * cache before analysing, so other threads can wait on it. It also layers a thread-local
 * TypeComputer so nested lookups see the analysis in progress, and restores the previous one in
 * finally.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.util.ProgressIndicatorUtils;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.LowMemoryWatcher;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.AnyPsiChangeListener;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.SlowOperations;
import com.intellij.util.TimeoutUtil;
import com.intellij.util.containers.CollectionFactory;
import com.intellij.util.containers.Stack;
import com.intellij.util.graph.Graph;

import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.InstructionGraphUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp.RRegexpLiteralImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public final class TypeInferenceContext implements TypeInferenceContextService{
  private static final Logger LOG = Logger.getInstance(TypeInferenceContext.class);
  /**
   * Default cap on control-flow graph nodes; a registry key can override it.
   */
  private static final int MAX_GRAPH_SIZE = 1000;
  private static final String NONAME_STRING = "(noname)";
  /**
   * Bounded to 10000 holders; an entry may be incomplete while its analysis is still running.
   */
  public final Cache<ControlFlowHolder, TypeInferenceResult> myControlFlowBasedTypesCache = Caffeine.newBuilder().maximumSize(10000).build();
  /**
   * Weak keys and soft values, so an entry disappears once its expression is collected or memory
   * is tight.
   */
  public final ConcurrentMap<RExpression, RType> expressionsTypeCache = CollectionFactory.createConcurrentWeakKeySoftValueMap();
  /**
   * Routes back through getExpressionType, which runs a full analysis of the enclosing holder.
   */
  @NotNull private final TypeComputer myDefaultTypeComputer = e -> getExpressionType(e);
  /**
   * Held per thread, so nested analyses on one thread stack their computers without affecting
   * other threads.
   */
  @NotNull private final ThreadLocal<TypeComputer> myTypeComputer = ThreadLocal.withInitial(()-> myDefaultTypeComputer);
  /**
   * Stays null on a thread until updateStatistics first runs there.
   */
  @NotNull private final ThreadLocal<Statistics> myStatistics = new ThreadLocal<>();


  /**
   * Throws if the registered service is some other implementation.
   */
  public static TypeInferenceContext getInstance(@NotNull Project project){
    var services = TypeInferenceContextService.getInstance(project);
    if (services instanceof TypeInferenceContext t) return t;
    throw new RuntimeException("TypeInferenceContextService is not TypeInferenceContext: " + services);
  }




  public TypeInferenceContext(@NotNull final Project project) {

    // Binding the connection to this disposable ends the subscription with the service; both
    // physical and non-physical changes clear the caches, since any cached type may be stale.
    project.getMessageBus().connect(this).subscribe(PsiManagerImpl.ANY_PSI_CHANGE_TOPIC, new AnyPsiChangeListener() {
      @Override
      public void beforePsiChanged(boolean isPhysical) {
          clear();
      }
    });
    LowMemoryWatcher.register(this::clear, this);

  }

  public void clear() {
    expressionsTypeCache.clear();
    myControlFlowBasedTypesCache.invalidateAll();
  }

  @NotNull
  public TypeInferenceResult getTypeInferenceResult(@NotNull ControlFlowHolder owner) {
    return getTypeInferenceResult(owner, null);
  }

  @NotNull
  public TypeInferenceResult getTypeInferenceResult(@NotNull ControlFlowHolder owner, @Nullable PsiElement expression) {
    SlowOperations.assertSlowOperationsAreAllowed();

    // Fast path: reuse an existing entry if it is complete or already holds the requested type.
    if (myControlFlowBasedTypesCache.getIfPresent(owner) != null) {
      // another thread may still be analysing this holder; wait until it is done or has the requested type
      if (!ApplicationManager.getApplication().isDispatchThread()) {
        ProgressIndicatorUtils.awaitWithCheckCanceled(() -> {
          TypeInferenceResult result = myControlFlowBasedTypesCache.getIfPresent(owner);
          if (result != null && !result.isComplete() && (expression == null || !result.hasType(expression))) {
            TimeoutUtil.sleep(20);
            return false;
          }
          return true;
        });
      }
      final var result = myControlFlowBasedTypesCache.getIfPresent(owner);
      // An incomplete result is still returned if it already holds the requested expression's
      // type.
      if (result != null && (result.isComplete() || (expression != null && result.hasType(expression)))) {
        return result;
      }
    }
    // Saved so the finally block can restore it, because updateGetType replaces it for the
    // duration of this analysis.
    final TypeComputer oldGetType = myTypeComputer.get();
    final boolean isStatisticsEnabled = Registry.is("ruby.typeInference.verbose", false);
    if (isStatisticsEnabled) updateStatistics(owner);
    TypeInferenceResult info = null;
    try {
      info = TypeInferenceResult.createTypeInferenceResult(owner);
      // While the analysis runs, nested getType calls on this thread first consult this result's
      // partial types.
      updateGetType(info::getType, owner);

      // Results computed in dumb mode are not cached, so they are recomputed once indexing ends.
      if(!DumbService.isDumb(owner.getProject())) {
        // Keeps an entry that another thread stored in the meantime.
        if (myControlFlowBasedTypesCache.getIfPresent(owner) == null) {
          myControlFlowBasedTypesCache.put(owner, info);
        }
      }
      // The entry is already visible in the cache while this runs, which lets other threads wait
      // on it.
      info.performAnalysis();
      return info;
    }
    finally {
      // The identity check removes only the entry this call stored, and only if the analysis did
      // not finish (for example after an exception or cancellation), so a partial result is not
      // served as if complete.
      if(info != null && myControlFlowBasedTypesCache.getIfPresent(owner) == info && !info.isComplete()) {
        myControlFlowBasedTypesCache.invalidate(owner);
      }
      // Pops what updateStatistics pushed; the two calls must stay paired.
      if (isStatisticsEnabled) processStatistic();
      myTypeComputer.set(oldGetType);
    }
  }

  @NotNull
  public RType inferControlFlowBasedReturnType(@NotNull RMethod method) {
    return getTypeInferenceResult(method).getReturnType();
  }

  @NotNull
  public RType getType(@NotNull final RExpression expression){
    // Invalid PSI yields the empty type rather than throwing.
    if (!expression.isValid()) return REmptyType.INSTANCE;
    if (expression instanceof RRegexpLiteralImpl) {
      return RTypeFactory.createTypeClassName("Regexp", expression);
    }
    // For `!x` the result is the negation of x's type; a non-expression operand just gives the
    // bool type.
    if (expression instanceof RBoolNegExpression boolNegExpression) {
      final RPsiElement element = boolNegExpression.getElement();
      return element instanceof RExpression
             ? RTypeUtil.notType(((RBoolNegExpression) expression).getProject(), RTypeUtil.getType(element))
             : RTypeFactory.createBoolType(boolNegExpression.getProject());
    }

    // The command part of a call and the right part of a reference share a cache entry with the
    // whole call or reference.
    var element = getRealExpression(expression);
    final var project = element.getProject();
    // Uses the project's registered instance, which may differ from this one.
    final var self = getInstance(project);
    final var existingType = self.expressionsTypeCache.get(element);
    if (existingType != null) return existingType;

    // Either the default computer or one layered by an analysis running on this thread.
    final var type = self.myTypeComputer.get().computeType(element);
    if(!DumbService.isDumb(project)) {
      self.expressionsTypeCache.put(element, type);
    }
    return type;
  }

  private void processStatistic() {
    Statistics statistics = myStatistics.get();
    // Elapsed time since the matching push; above 5,000,000,000 ns (5 s) it is logged in
    // milliseconds with the holder stack.
    long time = System.nanoTime() - statistics.getInTime().pop();
    if (time > 5000000000L) {
      LOG.warn("Type inference: " + time / 1000000 + " ms " + statistics.getAnalysisStack());
    }
    statistics.getAnalysisStack().pop();
  }

  private void updateStatistics(@NotNull ControlFlowHolder owner) {
    if (myStatistics.get() == null) {
      myStatistics.set(new Statistics());
    }
    myStatistics.get().getInTime().push(System.nanoTime());
    myStatistics.get().getAnalysisStack().push(getControlFlowHolderName(owner));
  }

  /**
   * Returns e.g. "/a.rb 3..10" with zero-based line numbers; both offsets must lie strictly inside
   * the text, so an end offset equal to the text length yields "(noname)".
   */
  public static String getControlFlowHolderName(@NotNull ControlFlowHolder owner) {
    PsiFile containingFile = owner.getContainingFile();
    final var file = containingFile != null ? containingFile.getVirtualFile() : null;
    if (containingFile == null) return NONAME_STRING;
    Document document = PsiDocumentManager.getInstance(owner.getProject()).getDocument(containingFile);
    if (document == null || file == null) {
      return NONAME_STRING;
    }
    int startOffset = owner.getTextRange().getStartOffset();
    int endOffset = owner.getTextRange().getEndOffset();
    if (0 <= startOffset && startOffset < document.getTextLength() && 0 <= endOffset && endOffset < document.getTextLength()) {
      return String.format("%s %d..%d", file.getPath(), document.getLineNumber(startOffset), document.getLineNumber(endOffset));
    }
    else {
      return NONAME_STRING;
    }
  }

  @NotNull
  private RType getExpressionType(@NotNull RExpression element) {
    // Uses the nearest enclosing holder; an expression with none gets the empty type.
    final var holder = getControlFlowHolder(element);
    if (holder != null) {
      return getTypeInferenceResult(holder, element).getType(element);
    }
    return REmptyType.INSTANCE;
  }

  private void updateGetType(@NotNull TypeComputer typeComputer, @NotNull ControlFlowHolder holder) {
    // Wraps the current computer instead of replacing it, so the chain nests as deeply as the
    // analyses do.
    myTypeComputer.set(TypeComputer.createTypeComputerWithContext(holder, myTypeComputer.get(), typeComputer));
  }

  @Nullable
  public static ControlFlowHolder getControlFlowHolder(@NotNull PsiElement expression) {
    return PsiTreeUtil.getParentOfType(expression, ControlFlowHolder.class);
  }

  /**
   * For example, 1001 nodes exceeds the default cap of 1000.
   */
  public static boolean isTooBigForTypeInference(@NotNull Graph<Instruction> graph) {
    return InstructionGraphUtil.isTooBig(graph) || graph.getNodes().size() > getMaxTypeInferenceCfgSize();
  }

  public static int getMaxTypeInferenceCfgSize() {
    return Registry.intValue("ruby.typeInference.max.control.flow.size", MAX_GRAPH_SIZE);
  }

  @NotNull
  private static RExpression getRealExpression(@NotNull final RExpression expression) {
    // If the expression is the call's command, the whole call is used; then if that is a
    // reference's right part, the reference is used.
    final RCall command = RCallNavigator.getByCommand(expression);
    final var element = command != null && command.getPsiCommand() == expression ? command : expression;
    final RReference reference = RReferenceNavigator.getReferenceByRightPart(element);
    return reference != null ? reference : element;
  }

  /**
   * Nothing to release here; the message bus connection and the low-memory watcher are registered
   * with this disposable.
   */
  @Override
  public void dispose() {}

  /**
   * Both stacks are pushed and popped together, one entry per running analysis on the thread.
   */
  private static class Statistics {
    private final Stack<Long> myInTime = new Stack<>();
    private final Stack<String> myAnalysisStack = new Stack<>();

    @NotNull
    public Stack<Long> getInTime() {
      return myInTime;
    }

    @NotNull
    public Stack<String> getAnalysisStack() {
      return myAnalysisStack;
    }
  }
}
