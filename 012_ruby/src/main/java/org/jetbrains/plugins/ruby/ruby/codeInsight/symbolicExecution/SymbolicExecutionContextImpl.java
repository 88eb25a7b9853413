/*
 * Carries the symbolic execution state at one program point: the local memory plus pluggable
 * components, kept in insertion order. Each instruction is passed to every component in that
 * order. Copying duplicates the memory and every component. Joining merges the memories, joins
 * components of the same class, then lets each joined component react to the expressions the
 * memory merge produced.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SymbolicExecutionContextImpl implements SymbolicExecutionContext {
  private final MutableLocalMemory myMemoryGraph;
  /**
   * Keyed by each component's runtime class, so a later component of the same class replaces the
   * earlier one.
   */
  private final Map<Class<? extends SymbolicContextComponent>, SymbolicContextComponent> myComponentClassMap;

  public SymbolicExecutionContextImpl(@NotNull MutableLocalMemory memoryGraph) {
    myMemoryGraph = memoryGraph;
    myComponentClassMap = new LinkedHashMap<>();
  }

  public SymbolicExecutionContextImpl(@NotNull MutableLocalMemory memoryGraph, 
                                      @NotNull List<? extends SymbolicContextComponent> contextComponents) {
    this(memoryGraph);
    for (SymbolicContextComponent component : contextComponents) {
      myComponentClassMap.put(component.getClass(), component);
    }
  }

  @Override
  public MutableLocalMemory getLocalMemory() {
    return myMemoryGraph;
  }

  @Override
  public SymbolicExecutionContext copy() {
    SymbolicExecutionContextImpl context = new SymbolicExecutionContextImpl(myMemoryGraph.copy());
    myComponentClassMap.values().forEach(it -> {
      SymbolicContextComponent component = it.copy();
      context.myComponentClassMap.put(component.getClass(), component);
    });
    return context;
  }

  @Override
  public SymbolicExecutionContext join(@NotNull SymbolicExecutionContext another) {
    // The cast gives access to the record of symbolic expressions merged during this join.
    MutableLocalMemoryImpl localMemory = (MutableLocalMemoryImpl)myMemoryGraph.join(another.getLocalMemory());
    SymbolicExecutionContextImpl context = new SymbolicExecutionContextImpl(localMemory);
    myComponentClassMap.forEach((key, value) -> {
      SymbolicContextComponent component = value.join(another.getComponent(key));
      context.myComponentClassMap.put(component.getClass(), component);
    });
    List<MergedSymbolicExpressionInfo> mergedSymbolicExpressionInfoCollection = localMemory.getMergedSymbolicExpressionsInfo();
    // Runs only after every component is joined, and passes each component's two pre-join versions
    // together with the merged-expression record.
    context.myComponentClassMap.forEach((key, value) -> value.processNewMergedSymbolicExpressions(getComponent(key),
                                                                                                 another.getComponent(key),
                                                                                                 mergedSymbolicExpressionInfoCollection));
    // Clears the record so that this join's merged expressions are not reported again by a later
    // join of the same memory.
    localMemory.clearMergedSymbolicExpressionsInfo();
    return context;
  }

  @Override
  public void fun(@NotNull Instruction instruction, @NotNull SymbolicExpressionProvider provider) {
    // Each component receives this context, so it can read the local memory and other components
    // while handling the instruction.
    myComponentClassMap.values().forEach(it -> it.fun(this, provider, instruction));
  }

  @Override
  public <T extends SymbolicContextComponent> T getComponent(@NotNull Class<T> aClass) {
    //noinspection unchecked
    return (T)myComponentClassMap.get(aClass);
  }
}
