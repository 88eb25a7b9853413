/*
 * A call type for the ActiveRecord association macros. getCallData reads a call's first argument
 * and its options once into a MyData, and isPersistent declares that data persistent. The static
 * getters read the data back from a call, falling back to empty data when the call holds none.
 * getSingularName turns a collection name into its singular, and MyPsiElement stands for the
 * association under its name at the call.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;

/**
 * An association macro ({@code has_many :comments, through: :posts}, {@code belongs_to :author, class_name: "User"}, ...):
 * its data is the association's name and options, kept in the stubs.
 */
public class AssociationCallType extends RubyCallTypeBase<AssociationCallType.MyData> {
  /**
   * The macro name, such as "has_many" or "belongs_to".
   */
  public AssociationCallType(@NotNull String commandName) {
    super(commandName);
  }

  @Override
  public @NotNull MyData getCallData(@NotNull RPossibleCall call) {
    List<RPsiElement> arguments = call.getArguments();
    // Only a string or symbol literal gives a name; a call with no arguments, or one whose first
    // argument is something else, gives null.
    String name = arguments.isEmpty() ? null : RubyInterpretUtil.evaluateStringOrSymbolElement(arguments.get(0));
    // For has_many :comments, through: :posts, class_name: "Note", the name is "comments", through
    // is "posts" and the class is the FQN of "Note". polymorphic is true only when the option
    // evaluates to "true".
    return new MyData(name,
                      RubyInterpretUtil.evaluateOptionValue(call, "as"),
                      RubyInterpretUtil.evaluateOptionValue(call, "through"),
                      FQN.ofNullable(RubyInterpretUtil.evaluateOptionValue(call, "class_name")),
                      RubyInterpretUtil.evaluateOptionValue(call, "source"),
                      FQN.ofNullable(RubyInterpretUtil.evaluateOptionValue(call, "source_type")),
                      "true".equals(RubyInterpretUtil.evaluateOptionValue(call, "polymorphic")));
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  private static @NotNull MyData data(@NotNull RPossibleCall call) {
    // Data of another type, or no data, gives all-null values, FQN.INVALID for both FQNs and
    // false, so the getters neither fail nor return a null FQN.
    return call.getData() instanceof MyData data ? data : new MyData(null, null, null, FQN.INVALID, null, FQN.INVALID, false);
  }

  public static @Nullable String getName(@NotNull RPossibleCall call) {
    return data(call).myName;
  }

  public static @Nullable String getAs(@NotNull RPossibleCall call) {
    return data(call).myAs;
  }

  public static @Nullable String getThrough(@NotNull RPossibleCall call) {
    return data(call).myThrough;
  }

  public static @Nullable String getSource(@NotNull RPossibleCall call) {
    return data(call).mySource;
  }

  /** The {@code class_name} option, or FQN.INVALID without one. */
  public static @NotNull FQN getClassNameFqn(@NotNull RPossibleCall call) {
    return data(call).myClassNameFqn;
  }

  /** The {@code source_type} option, or FQN.INVALID without one. */
  public static @NotNull FQN getSourceTypeFqn(@NotNull RPossibleCall call) {
    return data(call).mySourceTypeFqn;
  }

  public static boolean isPolymorphic(@NotNull RPossibleCall call) {
    return data(call).myPolymorphic;
  }

  /**
   * The singular of a collection association's name ("comments" gives "comment"): by the module's inflector, or
   * without a module by dropping the plural ending; null when the name has none.
   */
  public static @Nullable String getSingularName(@NotNull String name, @Nullable Module module) {
    // When a module is known, its inflector decides the singular.
    if (module != null) return AssociationsUtil.singularize(module, name);
    // The "ies" check comes before the "s" check, so "categories" gives "category" rather than
    // "categorie". "comments" gives "comment", and "sheep" gives null.
    if (name.endsWith("ies")) return name.substring(0, name.length() - 3) + "y";
    return name.endsWith("s") ? name.substring(0, name.length() - 1) : null;
  }

  /**
   * An immutable holder: every field is final and is set once in the constructor.
   */
  public static final class MyData {
    public final @Nullable String myName;
    public final @Nullable String myAs;
    public final @Nullable String myThrough;
    public final @NotNull FQN myClassNameFqn;
    public final @Nullable String mySource;
    public final @NotNull FQN mySourceTypeFqn;
    public final boolean myPolymorphic;

    public MyData(@Nullable String name, @Nullable String as, @Nullable String through, @NotNull FQN classNameFqn,
                  @Nullable String source, @NotNull FQN sourceTypeFqn, boolean polymorphic) {
      myName = name;
      myAs = as;
      myThrough = through;
      myClassNameFqn = classNameFqn;
      mySource = source;
      mySourceTypeFqn = sourceTypeFqn;
      myPolymorphic = polymorphic;
    }
  }

  /** An element standing for the association declared by a call, under the association's name. */
  public static final class MyPsiElement extends ArgumentFakePsiElement {
    /**
     * The call that declares the association, together with the association's name.
     */
    public MyPsiElement(@NotNull RCall call, @NotNull String name) {
      super(call, name);
    }
  }
}
