/*
 * Abstract generator of Ruby attribute declarations for a class's instance variables.
 * performRefactoring collects fields not yet covered by an attribute of the handler's kind, asks
 * the supplied selector which to use, then calls insertAccessor for each inside one write action.
 * insertAccessor may upgrade the kind to attr_accessor, then appends to the first matching
 * declaration or inserts a new one before the class body. Subclasses fix the kind, hint message
 * and dialog title.
 */
package org.jetbrains.plugins.ruby.ruby.actions.generate;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.codeInsight.hint.HintManager;
import com.intellij.ide.util.MemberChooser;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.utils.RubyPropertiesUtil;

public abstract class RubyGeneratePropertyHandler {

  public abstract RPropertyType getPropertyType();

  @NlsContexts.HintText
  public abstract String getNothingFoundMessage();

  @NlsContexts.DialogTitle
  public abstract String getTitle();

  public boolean isValidFor(@NotNull final Editor editor,
                            @NotNull final RClass rClass) {
    return true;
  }

  public void performRefactoring(@NotNull final Project project,
                                 @NotNull final Editor editor,
                                 @NotNull final RClass rClass,
                                 @NotNull final UnaryOperator<List<ClassMember>> select) {
    final var members = collectMembers(rClass);
    // With no candidates an error hint is shown and the selector is never called.
    if (members.isEmpty()) {
      HintManager.getInstance().showErrorHint(editor, getNothingFoundMessage());
      return;
    }

    // Selection runs before the write action starts, so the chooser dialog is shown outside it.
    final var selectedMembers = select.apply(members);
    ApplicationManager.getApplication().runWriteAction(() -> {
      if (selectedMembers.isEmpty()) {
        return;
      }
      // Each insertion sees the previous one: selecting x then y for a reader with no attr_reader
      // yet yields attr_reader :x, then attr_reader :x, :y.
      for (ClassMember selectedMember : selectedMembers) {
        insertAccessor(selectedMember.getText(), rClass);
      }
    });
  }

  public void insertAccessor(@NotNull final String name,
                             @NotNull final RClass rClass) {
    final PsiElement element;
    final var newElement = ":" + name;

    // An existing declaration of the opposite kind is removed and merged into attr_accessor
    var propertyType = getPropertyType();
    // Example: a reader for x while attr_writer :x exists; once removeProperty returns true the
    // kind becomes ACCESSOR, so x ends up in attr_accessor.
    if (propertyType == RPropertyType.READER) {
      if (RubyPropertiesUtil.removeProperty(name, rClass, RPropertyType.WRITER)) {
        propertyType = RPropertyType.ACCESSOR;
      }
    } else if (propertyType == RPropertyType.WRITER) {
      if (RubyPropertiesUtil.removeProperty(name, rClass, RPropertyType.READER)) {
        propertyType = RPropertyType.ACCESSOR;
      }
    } else {
      // An accessor supersedes a separate reader or writer for the same name, so both are removed
      // first.
      RubyPropertiesUtil.removeProperty(name, rClass, RPropertyType.READER);
      RubyPropertiesUtil.removeProperty(name, rClass, RPropertyType.WRITER);
    }

    // Looked up after the removals and with the possibly upgraded kind, so the new symbol joins
    // the right macro.
    final var previousPropertyDeclaration = RubyPropertiesUtil.findFirstPropertyDeclaration(rClass, propertyType);
    final var bodyStatement = ((RClassBase)rClass).getBody();
    if (previousPropertyDeclaration != null) {
      final var textExpression =
          RubyElementFactoryCore.createExpressionFromText(
              rClass,
              previousPropertyDeclaration.getText() + ", " + newElement
          );
      // The whole declaration is rebuilt from its text with the symbol appended, e.g. attr_reader
      // :a becomes attr_reader :a, :b.
      element = previousPropertyDeclaration.replace(textExpression);
    } else {
      final var textExpression =
          RubyElementFactoryCore.createExpressionFromText(
              rClass,
              propertyType + " " + newElement
          );
      // With no such declaration, the kind's toString builds the macro, e.g. attr_accessor :b,
      // placed before the class body.
      element = rClass.addBefore(textExpression, bodyStatement);
    }
    // Only the range of the inserted or replaced declaration is reformatted.
    CodeStyleManager.getInstance(rClass.getProject())
        .reformatText(
            element.getContainingFile(),
            element.getTextRange().getStartOffset(),
            element.getTextRange().getEndOffset()
        );
  }

  @NotNull
  public List<ClassMember> selectMembers(@NotNull final Project project,
                                         @NotNull final List<ClassMember> members) {
    final var chooser = new MemberChooser<>(
        members.toArray(ClassMember.EMPTY_ARRAY),
        false,
        true,
        project
    );
    chooser.setTitle(getTitle());
    chooser.setCopyJavadocVisible(false);

    // Cancelling the dialog, like a null selection, yields an empty list, which performRefactoring
    // treats as nothing to insert.
    if (!chooser.showAndGet()) {
      return Collections.emptyList();
    }
    final var elementsToInsert = chooser.getSelectedElements();
    return elementsToInsert != null ? elementsToInsert : Collections.emptyList();
  }

  @NotNull
  protected List<ClassMember> collectMembers(final RClass rClass) {
    final List<ClassMember> readers = new ArrayList<>();
    final var instanceVariables = rClass.getFieldsDeclarations();
    if (instanceVariables.isEmpty()) {
      return Collections.emptyList();
    }

    var symbols = switch (getPropertyType()) {
      case READER -> RubyPropertiesUtil.getReaders(rClass);
      case WRITER -> RubyPropertiesUtil.getWriters(rClass);
      case ACCESSOR -> RubyPropertiesUtil.getAccessors(rClass);
    };

    // Names already exposed by an attribute of this kind; symbols without a property name are
    // skipped.
    final var accessors = new ArrayList<String>();
    for (Symbol symbol : symbols) {
      final var accessorName = RubyPropertiesUtil.getPropertyName(symbol);
      if (accessorName != null) {
        accessors.add(accessorName);
      }
    }

    for (RField iv : instanceVariables) {
      final var name = iv.getName();
      // Unnamed fields and fields already covered are left out, so the chooser lists only fields
      // still lacking this kind of attribute.
      if (name == null || accessors.contains(name)) continue;
      readers.add(new RubyClassMemberImpl(iv));
    }
    return readers;
  }

}
