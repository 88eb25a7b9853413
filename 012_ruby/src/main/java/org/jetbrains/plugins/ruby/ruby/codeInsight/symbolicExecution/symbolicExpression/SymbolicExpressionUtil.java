/*
 * Writes a graph of symbolic expressions to a stub stream and reads it back. Each serialization
 * helper is registered in a static block and gets a type id equal to its registration position, so
 * the order of those calls is part of the stored format. serialize collects every expression
 * reachable through getChildren, orders them by id, and writes a count followed by a type id and
 * helper payload for each. deserialize reads them back in that order into a map keyed by
 * expression id, which it passes to each helper so references to already-read expressions can be
 * resolved.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.ArrayValueSymbolicExpressionImpl.ArrayValueSymbolicExpressionSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.BinarySymbolicExpressionImpl.BinarySymbolicExpressionSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.BooleanValueSymbolicExpressionImpl.BooleanValueSymbolicExpressionSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.DestructedInAssignmentSymbolicExpressionImpl.DestructedInAssignmentSymbolicExpressionSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.IntegerValueSymbolicExpressionImpl.IntegerValueSymbolicExpressionSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.LocalSymbolicVariableImpl.LocalSymbolicVariableSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpressionImpl.MergedSymbolicExpressionSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.NegationSymbolicExpressionImpl.NegationSymbolicExpressionSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.PhiSymbolicExpressionImpl.PhiSymbolicExpressionSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCallImpl.SymbolicCallSerializationHelper;

public final class SymbolicExpressionUtil {
  /**
   * Two-way registry: type id to helper for reading, helper to type id for writing. Both maps are
   * filled only by registerSymbolicExpressionType.
   */
  private static final Map<Integer, SymbolicExpressionSerializationHelper<?>> ourId2SymbolicExpressionSerializationHelper = new HashMap<>();
  private static final Map<SymbolicExpressionSerializationHelper<?>, Integer> ourSymbolicExpressionSerializationHelper2Id = new HashMap<>();
  static {
    // Ids follow this order, 0 for calls through 9 for arrays. Reordering or inserting in the
    // middle changes the meaning of ids already in stored streams.
    registerSymbolicExpressionType(SymbolicCallSerializationHelper.INSTANCE);
    registerSymbolicExpressionType(LocalSymbolicVariableSerializationHelper.INSTANCE);
    registerSymbolicExpressionType(MergedSymbolicExpressionSerializationHelper.INSTANCE);
    registerSymbolicExpressionType(NegationSymbolicExpressionSerializationHelper.INSTANCE);
    registerSymbolicExpressionType(BinarySymbolicExpressionSerializationHelper.INSTANCE);
    registerSymbolicExpressionType(PhiSymbolicExpressionSerializationHelper.INSTANCE);
    registerSymbolicExpressionType(DestructedInAssignmentSymbolicExpressionSerializationHelper.INSTANCE);
    registerSymbolicExpressionType(IntegerValueSymbolicExpressionSerializationHelper.INSTANCE);
    registerSymbolicExpressionType(BooleanValueSymbolicExpressionSerializationHelper.INSTANCE);
    registerSymbolicExpressionType(ArrayValueSymbolicExpressionSerializationHelper.INSTANCE);
  }

  public static void serialize(@NotNull Collection<? extends SymbolicExpression> symbolicExpressions,
                               @NotNull StubOutputStream outputStream) throws IOException {
    // Because entries are sorted by id, a helper decoding an expression finds in the map every
    // expression with a lower id.
    List<SymbolicExpression> expressions = getTopologicallySortedExpressions(symbolicExpressions);
    outputStream.writeVarInt(expressions.size());
    for (SymbolicExpression expression : expressions) {
      // A helper missing from the registry yields null here, and unboxing it throws
      // NullPointerException.
      int typeId = ourSymbolicExpressionSerializationHelper2Id.get(expression.getSerializationHelper());
      outputStream.writeVarInt(typeId);
      // Each entry is a varint type id followed by whatever the helper writes; deserialize reads
      // them back in the same order.
      serializeExpression(outputStream, expression.getSerializationHelper(), expression);
    }
  }

  public static Map<Integer, SymbolicExpression> deserialize(@NotNull StubInputStream inputStream) throws IOException {
    Map<Integer, SymbolicExpression> id2symbolicExpression = new HashMap<>();
    int size = inputStream.readVarInt();
    for (int i  = 0; i < size; i++) {
      int typeId = inputStream.readVarInt();
      // An unknown type id gives null here, so the next call fails with NullPointerException.
      SymbolicExpressionSerializationHelper<?> type = ourId2SymbolicExpressionSerializationHelper.get(typeId);
      SymbolicExpression expression = type.deserialize(inputStream, id2symbolicExpression);
      // Keyed by the expression's own id rather than the loop index, so ids from the stream are
      // kept.
      id2symbolicExpression.put(expression.getId(), expression);
    }
    return id2symbolicExpression;
  }

  public static @NotNull SymbolicExpression deserializeLastExpression(@NotNull StubInputStream inputStream) throws IOException {
    // The highest id counts as the last expression; for ids 3, 5 and 9 it returns the one with id
    // 9. A stored count of zero leaves the map empty and triggers the IOException.
    return deserialize(inputStream)
      .entrySet().stream()
      .max(Map.Entry.comparingByKey())
      .map(Map.Entry::getValue)
      .orElseThrow(() -> new IOException("Symbolic expression list cannot be empty. Index seems to be corrupted"));
  }

  public static @NotNull List<SymbolicExpression> getTopologicallySortedExpressions(@NotNull Collection<? extends SymbolicExpression> symbolicExpressions) {
    ArrayList<SymbolicExpression> expressions = new ArrayList<>(getAllSymbolicExpression(symbolicExpressions));
    expressions.sort(Comparator.comparingInt(SymbolicExpression::getId));
    return expressions;
  }

  /**
   * Breadth-first walk in which the visited set admits each expression once. Shared subexpressions
   * and duplicate inputs are therefore written once, and a cycle cannot loop forever.
   */
  private static Set<SymbolicExpression> getAllSymbolicExpression(@NotNull Collection<? extends SymbolicExpression> expressions) {
    Set<SymbolicExpression> visited = new HashSet<>();
    Queue<SymbolicExpression> queue = new ArrayDeque<>();
    for (SymbolicExpression expression : expressions) {
      if (visited.add(expression)) {
        queue.add(expression);
      }
    }
    while (!queue.isEmpty()) {
      SymbolicExpression currExpression = queue.remove();
      for (SymbolicExpression expression : currExpression.getChildren()) {
        if (visited.add(expression)) {
          queue.add(expression);
        }
      }
    }
    return visited;
  }

  private static <T extends SymbolicExpression> void serializeExpression(@NotNull StubOutputStream outputStream,
                                                                         SymbolicExpressionSerializationHelper<T> helper,
                                                                         SymbolicExpression expression) throws IOException {
    // The cast is unchecked, but the helper was taken from this same expression, so its type
    // parameter matches the expression's class.
    helper.serialize((T) expression, outputStream);
  }

  private static void registerSymbolicExpressionType(SymbolicExpressionSerializationHelper<?> symbolicExpressionSerializationHelper) {
    // The id is the map size before insertion, so ids run 0, 1, 2 and onward in call order.
    int id = ourSymbolicExpressionSerializationHelper2Id.size();
    ourId2SymbolicExpressionSerializationHelper.put(id, symbolicExpressionSerializationHelper);
    ourSymbolicExpressionSerializationHelper2Id.put(symbolicExpressionSerializationHelper, id);
  }

}
