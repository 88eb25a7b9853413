/*
 * Sets up the shared extract-super dialog for a new class: its title, help topic, the "class" kind
 * and the captions for the member border and directory chooser. init() runs last so the dialog is
 * built after the base constructor and setTitle have run.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.extractSuperclass;

import com.intellij.openapi.project.Project;
import com.intellij.refactoring.RefactoringBundle;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyExtractSuperBaseDialog;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfoStorage;

/**
 * Dialog for Extract Superclass: the name and directory of the new superclass and the members it
 * takes.
 */
public class ExtractSuperclassDialog extends RubyExtractSuperBaseDialog {
  public ExtractSuperclassDialog(Project project, RContainer klass, RubyMemberInfoStorage rubyMemberInfoStorage) {
    super(project, klass, rubyMemberInfoStorage);
    setTitle(RefactoringBundle.message("extract.superclass.title"));
    // DialogWrapper.init builds the panels through the overridden methods, so it must follow the
    // constructor setup.
    init();
  }

  @Override
  protected String getHelpId() {
    return "refactoring.extractSuperclass";
  }

  @Override
  protected String getSuperBaseType() {
    // Names the kind of declaration the base dialog creates.
    return "class";
  }

  @Override
  protected String getMembersBorderTitle() {
    return RefactoringBundle.message("members.to.form.superclass");
  }

  @Override
  protected String getFileBrowserTitle() {
    return RBundle.message("refactoring.extract.superclass.directory.for.superclass");
  }
}
