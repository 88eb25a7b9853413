package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import java.util.function.Consumer;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public abstract class ParamDefProviderBase implements ParamDefProvider {

  protected ParamDefManager myManager;

  @Override
  public final void registerParamDefs(@NotNull ParamDefManager manager) {
    // The manager is stored so that the registration helpers below can reach it during
    // registerParamDefs().
    myManager = manager;
    registerParamDefs();
  }

  protected abstract void registerParamDefs();

  /**
   * Names passed to the registrar are resolved relative to parent.
   */
  protected void register(@NotNull FQN parent, @NotNull Consumer<ParamDefRegistrar> consumer) {
    consumer.accept(new ParamDefRegistrar(myManager, parent));
  }

  public static final class ParamDefRegistrar {
    private final ParamDefManager myManager;
    private final FQN myFqn;

    private ParamDefRegistrar(@NotNull ParamDefManager manager, @NotNull FQN fqn) {
      myManager = manager;
      myFqn = fqn;
    }

    public void alias(@NotNull String name, @NotNull String originalName) {
      alias(name, FQN.Builder.concat(myFqn, originalName));
    }

    public void alias(@NotNull String name, @NotNull FQN originalFqn) {
      myManager.registerParamDefCopy(originalFqn, FQN.Builder.concat(myFqn, name));
    }

    public void define(@NotNull String name, @NotNull ParamDefExpressionConvertable convertable) {
      // Definitions made through the registrar are not highlighted; call highlight to add them.
      myManager.registerParamDefExpression(FQN.Builder.concat(myFqn, name), convertable.toExpr(), false);
    }

    public void highlight(String @NotNull ...names) {
      for (String name : names) {
        myManager.registerParamDefHighlight(FQN.Builder.concat(myFqn, name));
      }
    }
  }

  /**
   * Shortcut for defining multiple paramdef methods in the given class simultaneously
   */
  @ApiStatus.Obsolete
  protected void paramDef(@NotNull String className,
                          String @NotNull [] methodNames,
                          ParamDefExpressionConvertable @NotNull ... expressions) {
    for (String name : methodNames) {
      // Every listed method receives the same expression sequence and is highlighted.
      paramDef(className, name, true, expressions);
    }
  }

  /**
   * Shortcut for defining paramdef methods in the given class and the given method without imports
   */
  @ApiStatus.Obsolete
  protected void paramDef(@NotNull String className,
                          @NotNull String methodName,
                          ParamDefExpressionConvertable @NotNull ... expressions) {
    paramDef(className, methodName, true, expressions);
  }

  /**
   * Shortcut for defining paramdef methods in the given class and the given method without imports
   */
  @ApiStatus.Obsolete
  protected void paramDef(@NotNull String className,
                          @NotNull String methodName,
                          boolean addToHighlightedList,
                          ParamDefExpressionConvertable @NotNull ... expressions) {
    // The method FQN is built as "className.methodName", and all expressions are combined into one
    // sequence.
    myManager.registerParamDefExpression(FQN.of(className + "." + methodName), ParamDefExpressionUtil.seq(expressions).toExpr(), addToHighlightedList);
  }

  /**
   * Shortcut for defining a paramdef method by its FQN
   */
  @ApiStatus.Obsolete
  protected void paramDef(@NotNull FQN methodFqn, ParamDefExpressionConvertable... expressions) {
    myManager.registerParamDefExpression(methodFqn, ParamDefExpressionUtil.seq(expressions).toExpr());
  }

  /**
   * Shortcut for defining an alias to an existing paramdef method
   */
  @ApiStatus.Obsolete
  protected void paramDefCopy(@NotNull FQN methodFqn, @NotNull FQN fromMethodFqn) {
    myManager.registerParamDefCopy(fromMethodFqn, methodFqn);
  }

  /**
   * If a block-level match expression is defined for source name, the same expression will be used for target name
   */
  @ApiStatus.Obsolete
  protected void defineParamsCopy(String name, String fromName) {
    // Both names are legacy strings, so a trailing lowercase "::" segment is treated as a method
    // name.
    myManager.registerParamDefCopy(ParamDefImplUtil.fromLegacyString(fromName), ParamDefImplUtil.fromLegacyString(name));
  }
}
