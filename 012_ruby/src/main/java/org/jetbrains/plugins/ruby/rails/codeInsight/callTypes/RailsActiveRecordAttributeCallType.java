/*
 * Recognises column definitions such as `t.string :title, null: false` inside a `create_table`
 * block of a Rails schema file. isCompatible decides which calls qualify. getCallData turns the
 * first argument, the command name and any `null` option into a Data record. getColumnName,
 * getColumnType and getPresentation read that record back through the call.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsConstants;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.CallTypeWithStructurePresentation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Each instance is created for one command name, and that command name becomes the column type
 * stored in Data.
 */
public class RailsActiveRecordAttributeCallType extends RubyCallTypeBase<RailsActiveRecordAttributeCallType.Data>
  implements CallTypeWithStructurePresentation {

  public RailsActiveRecordAttributeCallType(@NotNull String name) {
    super(name);
  }

  @Override
  public @NotNull Data getCallData(@NotNull RPossibleCall call) {
    // Only the first argument is read; isCompatible guarantees there is at least one.
    String name = RubyInterpretUtil.evaluateStringOrSymbolElement(call.getArguments().get(0));
    String type = getCommandName();
    RAssoc nilArgument = findNilabilityModifier(call);
    // The column can be nil when no `null` option exists, or when the option's value text is
    // exactly "true". `null: false`, or any other expression, gives false.
    boolean canBeNil = nilArgument == null
                       || "true".equals(ObjectUtils.doIfNotNull(nilArgument.getValue(), RPsiElement::getText));
    return new Data(name, type, canBeNil);
  }

  public @Nullable String getColumnName(@NotNull RPossibleCall call) {
    return call.<Data, RubyCallType<Data>>getData(this).name();
  }

  public @Nullable String getColumnType(@NotNull RPossibleCall call) {
    return call.<Data, RubyCallType<Data>>getData(this).type();
  }

  public @NotNull ItemPresentation getPresentation(@NotNull RPossibleCall call) {
    return new ItemPresentation() {
      @Override
      public @NotNull Icon getIcon(boolean b) {
        return RailsIcons.RAILS_MODEL_ATTRIBUTE_ICON;
      }

      @Override
      public @Nullable String getPresentableText() {
        return getColumnName(call);
      }
    };
  }
  @Override
  public @NotNull String getUniqueName() {
    // Prefixes "t." to the base unique name.
    return "t." + super.getUniqueName();
  }

  public boolean isCompatible(@NotNull RPossibleCall call) {
    return !call.getArguments().isEmpty()
           && isInSchemaBlockCall(call);
  }

  private static boolean isInSchemaBlockCall(@Nullable PsiElement element) {
    RBlockCall blockCall = RubyPsiUtil.getContainingRBlockCall(element);
    if (blockCall == null) return false;
    // The block call found by RubyPsiUtil must be `create_table`, and the containing file's name
    // must appear in SCHEMA_FILES. A call outside any block call is rejected.
    return "create_table".equals(blockCall.getCommand())
           && element.getContainingFile() != null
           && RailsConstants.SCHEMA_FILES.contains(element.getContainingFile().getName());
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  public record Data(@Nullable String name, @Nullable String type, boolean canBeNil) {}

  /**
   * Tries the regular option lookup for a `null` key first. Failing that, it scans the entries of
   * every hash-literal argument and returns the first one whose key text is "null". A null call
   * yields null.
   */
  public static @Nullable RAssoc findNilabilityModifier(@Nullable RPossibleCall call) {
    if (call == null) {
      return null;
    }
    RAssoc nilArgument = RubyInterpretUtil.getOptionAssocElement(call, "null");
    if (nilArgument != null) return nilArgument;

    // Otherwise look for a "null" key inside hash arguments
    return call.getArguments()
      .stream()
      .mapMulti(StreamUtil.select(RAssocList.class))
      .flatMap(assocList -> assocList.getAssocElements().stream())
      .filter(assoc -> assoc.getKeyText().equals("null"))
      .findFirst()
      .orElse(null);
  }
}
