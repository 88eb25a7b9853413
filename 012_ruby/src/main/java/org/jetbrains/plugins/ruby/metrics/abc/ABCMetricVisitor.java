/*
 * Walks a Ruby PSI tree and builds, for each "class#method" key, a three-slot score vector, which
 * dumpAsIs reduces to one number per key. Visiting a class, module or method pushes its path or
 * name on one of two stacks, so each scored element is booked under the innermost enclosing scope,
 * with "main" and "none" used when a stack is empty. Every score adds a weight times a shared
 * multiplier. penalizeBy raises that multiplier while a nested visit runs, so the same construct
 * counts for more the deeper it sits.
 */
package org.jetbrains.plugins.ruby.metrics.abc;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.Stack;

import it.unimi.dsi.fastutil.objects.Object2DoubleOpenHashMap;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolBinExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public class ABCMetricVisitor extends RubyRecursiveElementVisitor {

  /**
   * Each constant pairs the score-vector slot it feeds (type) with the amount it adds before the
   * multiplier is applied; ASSIGNMENT feeds slot 0, CONDITION feeds slot 2, and every other
   * constant feeds slot 1.
   */
  private enum Type {
    ALIAS(1, 2),
    ASSIGNMENT(0, 1),
    BLOCK(1, 1),
    BLOCK_PASS(1, 1),
    BRANCHING(1, 1),
    CONDITION(2, 1),
    FIXNUM(1, .25),
    SELF_CLASS(1, 5),
    SUPER(1, 1),
    TO_PROC_ICKY(1, 10),
    TO_PROC(1, 5),
    YIELD(1, 1);

    public int type;
    public double weight;

    Type(int type, double weight) {
      this.type = type;
      this.weight = weight;
    }
  }

  /**
   * Call weights looked up by the exact command text; getCallWeight gives any name not listed here
   * a weight of 1.
   */
  private final static Object2DoubleOpenHashMap<@NlsSafe String> CALL_WEIGHTS = new Object2DoubleOpenHashMap<>();

  static {
    CALL_WEIGHTS.put("eval", 5);
    CALL_WEIGHTS.put("module_eval", 5);
    CALL_WEIGHTS.put("class_eval", 5);
    CALL_WEIGHTS.put("instance_eval", 5);
    CALL_WEIGHTS.put("define_method", 5);

    CALL_WEIGHTS.put("alias_method", 2);
    CALL_WEIGHTS.put("extend", 2);
    CALL_WEIGHTS.put("include", 2);
    CALL_WEIGHTS.put("instance_method", 2);
    CALL_WEIGHTS.put("instance_methods", 2);
    CALL_WEIGHTS.put("method_added", 2);
    CALL_WEIGHTS.put("method_defined?", 2);
    CALL_WEIGHTS.put("method_removed", 2);
    CALL_WEIGHTS.put("method_undefined", 2);
    CALL_WEIGHTS.put("private_class_method", 2);
    CALL_WEIGHTS.put("private_instance_methods", 2);
    CALL_WEIGHTS.put("private_method_defined?", 2);
    CALL_WEIGHTS.put("protected_instance_methods", 2);
    CALL_WEIGHTS.put("protected_method_defined?", 2);
    CALL_WEIGHTS.put("public_class_method", 2);
    CALL_WEIGHTS.put("public_instance_methods", 2);
    CALL_WEIGHTS.put("public_method_defined?", 2);
    CALL_WEIGHTS.put("remove_method", 2);
    CALL_WEIGHTS.put("send", 3);
    CALL_WEIGHTS.put("undef_method", 2);

    CALL_WEIGHTS.put("inject", 2);
  }

  /**
   * Each stack is pushed on entry to a class, module or method and popped after its body, so the
   * tops name the innermost enclosing scope that addToScore uses for its key.
   */
  private final Stack<String> classStack = new Stack<>();
  private final Stack<String> methodStack = new Stack<>();

  /**
   * Maps "class#method" keys to their three-slot vectors; a vector is created zeroed the first
   * time its key is scored.
   */
  private final Map<String, double[]> result = new HashMap<>();

  /**
   * Factor applied to every weight; it starts at 1 and is shifted up or down by penalizeBy around
   * nested visits.
   */
  private double multiplier = 1;

  @Override
  public void visitRClass(@NotNull RClass rClass) {
    classStack.push(rClass.getFQN().getFullPath());

    // The superclass expression is scored a full step above the current multiplier. Only the
    // superclass and the body are visited here; the super visitor is never called for the class
    // node itself.
    penalizeBy(1, () -> {
      RSuperClass superClass = rClass.getPsiSuperClass();
      if (superClass != null) {
        visitRSuperClass(superClass);
      }
    });

    // Runs through visitRCompoundStatement, which adds 0.1 for the body unless the body's parent
    // is a file.
    visitRCompoundStatement(rClass.getCompoundStatement());

    classStack.pop();
  }

  @Override
  public void visitRModule(@NotNull RModule rModule) {
    // Modules share the class stack, so methods inside a module are keyed by the module path.
    classStack.push(rModule.getFQN().getFullPath());
    super.visitRModule(rModule);
    classStack.pop();
  }

  public void visitRObjectClass(@NotNull RObjectClass rsClass) {
    // The singleton class itself adds 5 to slot 1 at the current multiplier, and its contents are
    // scored half a step higher.
    addToScore(Type.SELF_CLASS);
    penalizeBy(0.5, () -> super.visitRObjectClass(rsClass));
  }

  @Override
  public void visitRMethod(@NotNull RMethod rMethod) {
    methodStack.push(rMethod.getName());
    super.visitRMethod(rMethod);
    methodStack.pop();
  }

  @Override
  public void visitElement(@NotNull PsiElement element) {
    super.visitElement(element);

    // Children have already been scored by the super call; after that, this node is checked for
    // being an integer literal or a predefined argument.
    IElementType type = element.getNode().getElementType();

    if (type == RubyElementTypes.INTEGER) {
      String text = element.getText();
      // The literals 0 and -1 are free; any other integer text, such as 42, adds 0.25 × multiplier
      // to slot 1.
      if (!"0".equals(text) && !"-1".equals(text)) {
        addToScore(Type.FIXNUM);
      }
    }
    else if (type == RubyElementTypes.PREDEFINED_ARGUMENT) {
      addToScore(Type.ASSIGNMENT);
    }
  }

  @Override
  public void visitRCompoundStatement(@NotNull RCompoundStatement rCompoundStatement) {
    // Statement lists whose parent is a file add nothing, so file-level code runs at the current
    // multiplier; any other list makes its contents 0.1 dearer.
    double bonus = rCompoundStatement.getParent() instanceof PsiFile ? 0 : .1;
    penalizeBy(bonus, () -> super.visitRCompoundStatement(rCompoundStatement));
  }

  @Override
  public void visitRSingletonMethod(@NotNull RSingletonMethod rMethod) {
    methodStack.push(rMethod.getName());
    super.visitRSingletonMethod(rMethod);
    methodStack.pop();
  }

  @Override
  public void visitRCall(@NotNull RCall rCall) {
    // The call's own weight is booked before its children, at the outer multiplier. For example,
    // send at multiplier 1.0 adds 3.0 to slot 1, and its receiver and arguments are then scored at
    // 1.2.
    String command = rCall.getCommand();
    double weight = getCallWeight(command);
    addToScore(Type.BRANCHING.type, weight);

    penalizeBy(0.2, () -> {
      super.visitRCall(rCall);
    });
  }

  public void visitRIfStatement(@NotNull RIfStatement ifStatement) {
    // The condition is scored at the current multiplier, while the then, elsif and else branches
    // run 0.1 higher; the if's own CONDITION weight is added only after the multiplier has been
    // restored.
    RCondition condition = ifStatement.getCondition();
    if (condition != null) {
      super.visitRCondition(condition);
    }

    penalizeBy(0.1, () -> {
      RCompoundStatement thenBlock = ifStatement.getThenBlock();
      if (thenBlock != null) {
        visitRCompoundStatement(thenBlock);
      }

      for (RElsifBlock block : ifStatement.getElsifBlocks()) {
        visitRElsifBlock(block);
      }

      RElseBlock elseBlock = ifStatement.getElseBlock();
      if (elseBlock != null) {
        visitRElseBlock(elseBlock);
      }
    });

    addToScore(Type.CONDITION);
  }

  public void visitRElsifBlock(@NotNull RElsifBlock rElsifBlock) {
    // Lowering by 0.1 cancels the 0.1 that visitRIfStatement adds around its branches, so an elsif
    // condition is scored at the same level as the if condition. Its body still runs at the raised
    // level.
    penalizeBy(-0.1, () -> {
      RCondition condition = rElsifBlock.getCondition();
      if (condition != null) {
        visitRCondition(condition);
      }
    });

    visitRCompoundStatement(rElsifBlock.getBody());
    addToScore(Type.CONDITION);
  }

  @Override
  public void visitRRescueBlock(@NotNull RRescueBlock rRescueBlock) {
    super.visitRRescueBlock(rRescueBlock);
    // A rescue block counts as one condition, adding 2 to slot 2 after its contents are scored.
    addToScore(Type.CONDITION);
  }

  @Override
  public void visitRAliasStatement(@NotNull RAliasStatement rAliasStatement) {
    super.visitRAliasStatement(rAliasStatement);
    // An alias adds 2 to slot 1 at the current multiplier.
    addToScore(Type.ALIAS);
  }

  @Override
  public void visitRYieldStatement(@NotNull RYieldStatement rYieldStatement) {
    super.visitRYieldStatement(rYieldStatement);
    // A yield is booked as CONDITION (slot 2), not as YIELD.
    addToScore(Type.CONDITION);
  }

  @Override
  public void visitRConditionalStatement(@NotNull RConditionalStatement rConditionalStatement) {
    super.visitRConditionalStatement(rConditionalStatement);
    addToScore(Type.CONDITION);
  }

  @Override
  public void visitRAssignmentExpression(@NotNull RAssignmentExpression assignmentExpression) {
    // Counted before the children, so nested assignments on the right-hand side add their own 1
    // each.
    addToScore(Type.ASSIGNMENT);
    super.visitRAssignmentExpression(assignmentExpression);
  }

  @Override
  public void visitRSelfAssignmentExpression(RSelfAssignmentExpression selfAssignmentExpression) {
    addToScore(Type.ASSIGNMENT);
    super.visitRSelfAssignmentExpression(selfAssignmentExpression);
  }

  @Override
  public void visitRBinaryExpression(@NotNull RBinaryExpression rBinaryExpression) {
    // Operands of boolean expressions sit 0.1 deeper and operands of other binary expressions 0.2
    // deeper. Either way, the expression itself adds 1 to slot 1 at the outer multiplier.
    if (rBinaryExpression instanceof RBoolBinExpression) {
      penalizeBy(0.1, () -> {
        super.visitRBinaryExpression(rBinaryExpression);
      });
    }
    else {
      penalizeBy(0.2, () -> {
        super.visitRBinaryExpression(rBinaryExpression);
      });
    }

    addToScore(Type.BRANCHING);
  }

  @Override
  public void visitRDoBlockCall(@NotNull RDoBlockCall rDoBlockCall) {
    penalizeBy(0.1, () -> {
      super.visitRDoBlockCall(rDoBlockCall);
    });
  }

  @Override
  public void visitRBraceCodeBlock(@NotNull RBraceCodeBlock rBraceCodeBlock) {
    penalizeBy(0.1, () -> {
      super.visitRBraceCodeBlock(rBraceCodeBlock);
    });

    // Each block parameter counts as one assignment at the outer multiplier; for example, { |a, b|
    // ... } at multiplier 1.0 adds 2.0 to slot 0.
    RArgumentList params = rBraceCodeBlock.getBlockArguments();
    if (params != null) {
      Type assignment = Type.ASSIGNMENT;
      addToScore(assignment.type, assignment.weight * params.getArguments().size());
    }
  }

  @Override
  public void visitRColonReference(@NotNull RColonReference rColonReference) {
    // Each :: or . reference adds 1 to slot 1 before its parts are scored 0.2 deeper.
    addToScore(Type.BRANCHING);
    penalizeBy(0.2, () -> {
      super.visitRColonReference(rColonReference);
    });
  }

  @Override
  public void visitRDotReference(@NotNull RDotReference rDotReference) {
    addToScore(Type.BRANCHING);
    penalizeBy(0.2, () -> {
      super.visitRDotReference(rDotReference);
    });
  }

  private void addToScore(Type type) {
    addToScore(type.type, type.weight);
  }

  /**
   * The key comes from the tops of the two stacks: class Foo with method bar gives "Foo#bar", and
   * code outside any class or method gives "main#none".
   */
  private void addToScore(int type, double weight) {
    String clazz = getClassName();
    String  method = getMethodName();
    String key = createKey(clazz, method);
    addToScore(key, type, weight);
  }

  private void addToScore(String key, int type, double weight) {
    double[] trinity = result.containsKey(key)
                       ? result.get(key)
                       : new double[3];
    // Worked example: weight 2 at multiplier 1.3 adds 2.6 to the slot. The put stores a newly
    // created vector in the map.
    trinity[type] += weight * multiplier;
    result.put(key, trinity);
  }

  private static double getCallWeight(String command) {
    if (CALL_WEIGHTS.containsKey(command)) {
      return CALL_WEIGHTS.getDouble(command);
    }
    else {
      return 1;
    }
  }

  @NlsSafe
  private static String createKey(String clazz, String method) {
    return clazz + "#" + method;
  }

  @NotNull
  @NlsSafe
  private String getMethodName() {
    return !methodStack.isEmpty() ? methodStack.peek() : "none";
  }

  @NotNull
  @NlsSafe
  public String getClassName() {
    // Falls back to "main" when no class or module encloses the current node.
    return !classStack.isEmpty() ? classStack.peek() : "main";
  }

  // Raises the score multiplier while the block runs, then restores it
  private void penalizeBy(double bonus, Runnable block) {
    // Bonuses nest additively and a negative bonus lowers the level. For example, a call in the
    // then block of an if at multiplier 1.0 scores its arguments at 1 + 0.1 (branch) + 0.1
    // (statement list) + 0.2 (call) = 1.4.
    multiplier += bonus;
    block.run();
    multiplier -= bonus;
  }

  public String dumpAsIs() {
    // Each vector is reduced to its Euclidean length and printed with one decimal using integer
    // arithmetic: [1, 1, 0] gives 1.414…, rounds to 14 and prints "1.4", while [3, 4, 0] gives 50
    // and prints "5.0". Lines follow HashMap order and are not sorted.
    StringBuilder dump = new StringBuilder();
    for (Map.Entry<String, double[]> entry : result.entrySet()) {
      double[] value = entry.getValue();
      double result = 0;
      for (double w : value) {
        result += w*w;
      }
      result = Math.sqrt(result);
      long round = Math.round(result * 10);
      // Also writes each key, followed directly by its slot-0 value, to standard error.
      System.err.println(entry.getKey() + value[0]);
      dump.append(entry.getKey()).append(": ").append(round/10).append(".").append(round%10).append("\n");
    }

    return dump.toString();
  }
}
