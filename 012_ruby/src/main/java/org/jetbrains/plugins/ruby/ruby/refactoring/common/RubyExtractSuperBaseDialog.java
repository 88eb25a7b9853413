/*
 * Builds the abstract dialog for extracting a superclass or module from a Ruby class or module.
 * The dialog shows the source's qualified name read-only, a field for the new name and a folder
 * chooser rooted at the source file's folder. On OK it checks the name, then the folder, then that
 * no file of the derived name exists, and only then passes on to the base dialog. The inner member
 * model decides which member rows can be ticked through two overridable hooks, and it turns
 * dependency errors on static members into warnings.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectLocator;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.classMembers.AbstractUsesDependencyMemberInfoModel;
import com.intellij.refactoring.classMembers.DependencyMemberInfoModel;
import com.intellij.ui.components.JBBox;
import com.intellij.util.ObjectUtils;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public abstract class RubyExtractSuperBaseDialog extends UpDirectedMembersMovingDialog {

  protected JTextField mySourceClassField;
  protected JLabel mySuperNameLabel;
  protected JTextField myExtractedSuperNameField;
  protected TextFieldWithBrowseButton myTargetDirField;
  protected JLabel myDirLabel;

  /**
   * Create new instance of RubyExtractSuperBaseDialog
   *
   * @param project                project instance
   * @param aClass                 source class or module
   * @param memberInfoStorage      storage for all subclasses and
   *                               not inheritable declarations
   */
  public RubyExtractSuperBaseDialog(Project project,
                                    RContainer aClass,
                                    RubyMemberInfoStorage memberInfoStorage) {
    super(project, aClass);
    // The member list comes from the storage entry for myClass, which is already set by the
    // superclass call above, so the storage must have been built for this same container.
    myMemberInfos = memberInfoStorage.getClassMemberInfos(myClass);

    // Both fields are created here, before any panel exists, because createBox only places them;
    // building the panels before this constructor ends would hit null fields.
    myExtractedSuperNameField = new JTextField();
    myTargetDirField          = new TextFieldWithBrowseButton();

    initSourceClassField();
  }

  /**
   * The model is an inner class, so its enable checks read this dialog's isStaticAllowed and
   * isInstanceAllowed overrides.
   */
  protected DependencyMemberInfoModel<RPsiElement, RubyMemberInfo> createMemberInfoModel() {
    return new MyMemberInfoModel(myClass);
  }

  protected void initSourceClassField() {
    mySourceClassField = new JTextField();
    mySourceClassField.setEditable(false);

    // Any container that is not an RClass is cast to RModule, so the source must be a class or a
    // module, or the cast throws ClassCastException.
    mySourceClassField.setText(myClass instanceof RClass ? RubyClassResolveUtil.getQualifiedName((RClass)myClass) : ((RModule)myClass).getQualifiedName());
  }

  protected abstract @NlsContexts.BorderTitle String getMembersBorderTitle();

  /**
   * Focus starts in the new-name field, since that is the one input the user must supply.
   */
  public JComponent getPreferredFocusedComponent() {
    return myExtractedSuperNameField;
  }

  /**
   * Each failed check puts an error on the field the user has to change and returns, which leaves
   * the dialog open; super.doOKAction runs only when all three checks pass.
   */
  protected void doOKAction() {
    final String newName = getSuperBaseName();
    // A name rejected by NamingConventions.isInCamelCaseExt is reported with the capitalized type
    // word from getSuperBaseType.
    if (!NamingConventions.isInCamelCaseExt(newName)) {
      setErrorText(RBundle.message("refactoring.extract.superbase.name.error", StringUtil.capitalize(getSuperBaseType())), myExtractedSuperNameField);
      return;
    }

    final String directoryName = getDirectoryName();
    // A null result means the typed path does not resolve to an existing virtual file.
    final VirtualFile directory = getTargetDirectory();
    if (directory == null) {
      setErrorText(RBundle.message("refactoring.extract.superbase.directory.does.not.exist", directoryName), myTargetDirField);
      return;
    }

    // If no project is found for the folder, module stays null and the file name is derived
    // without a module.
    final Project project = ProjectLocator.getPreferredProject(directory);
    final Module module = ObjectUtils.doIfNotNull(project, it -> ModuleUtilCore.findModuleForFile(directory, it));
    final String fileName = RubyRefactoringUtil.getNewFileName(newName, module);

    // A clash is reported on the name field, because a new name gives a new file name.
    if (directory.findFileByRelativePath(fileName) != null) {
      setErrorText(RBundle.message("refactoring.extract.superbase.directory.file.exists", fileName), myExtractedSuperNameField);
      return;
    }
    super.doOKAction();
  }

  @Nullable
  public VirtualFile getTargetDirectory() {
    // The typed text is made system-independent and turned into a URL before lookup, so a path in
    // native form still resolves; the result is null when nothing exists there.
    return VirtualFileManager.getInstance().findFileByUrl(VfsUtilCore.pathToUrl(FileUtil.toSystemIndependentName(getDirectoryName())));
  }

  private String getDirectoryName() {
    return myTargetDirField.getText();
  }

  protected abstract String getSuperBaseType();

  public String getSuperBaseName() {
    return myExtractedSuperNameField.getText();
  }

  /**
   * The folder of the source file serves as the default target and as the only root the folder
   * chooser shows.
   */
  protected VirtualFile getRoot() {
    return myClass.getContainingFile().getVirtualFile().getParent();
  }

  /**
   * Wraps the fields from createBox with a 10-pixel gap below them, so subclasses can override
   * createBox and keep this layout.
   */
  protected JPanel createNorthPanel() {
    final Box box = createBox();
    box.add(Box.createVerticalStrut(10));
    final JPanel summaryPanel = new JPanel(new BorderLayout());
    summaryPanel.add(box, BorderLayout.CENTER);
    return summaryPanel;
  }

  protected Box createBox() {
    final JBBox box = JBBox.createVerticalBox();
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(RBundle.message("refactoring.extract.superbase.from", getSuperBaseType())), BorderLayout.NORTH);
    panel.add(mySourceClassField, BorderLayout.CENTER);
    box.add(panel);

    box.add(Box.createVerticalStrut(10));

    mySuperNameLabel = new JLabel();
    mySuperNameLabel.setText(RBundle.message("refactoring.extract.superbase.name.prompt", StringUtil.capitalize(getSuperBaseType())));
    panel = new JPanel(new BorderLayout());
    panel.add(mySuperNameLabel, BorderLayout.NORTH);
    panel.add(myExtractedSuperNameField, BorderLayout.CENTER);
    box.add(panel);

    box.add(Box.createVerticalStrut(5));
    final VirtualFile root = getRoot();

    // The chooser allows one folder and is limited to the source file's folder, with that folder
    // shown as the tree root.
    final FileChooserDescriptor descriptor =
    FileChooserDescriptorFactory.createSingleFolderDescriptor().withTitle(getFileBrowserTitle()).withRoots(root).withTreeRootVisible(true);


    // The default target is the source's own folder, shown in native path form.
    myTargetDirField.setText(FileUtil.toSystemDependentName(root.getPath()));
    // The chosen folder replaces the whole text of the field.
    myTargetDirField.addBrowseFolderListener(myClass.getProject(), descriptor, TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);

    panel = new JPanel(new BorderLayout());
    myDirLabel = new JLabel();
    myDirLabel.setText(getFileBrowserTitle());

    panel.add(myDirLabel, BorderLayout.NORTH);
    panel.add(myTargetDirField, BorderLayout.CENTER);
    box.add(panel);
    return box;
  }

  /**
   * Unwritable files stop the refactoring at once. An empty selection is allowed only if the user
   * confirms the OK/Cancel prompt, whose yes button reads Continue; the method returns that
   * answer.
   */
  public boolean checkConflicts() {
    final Collection<RubyMemberInfo> infos = getSelectedMemberInfos();
    if (!checkWritable(myClass, infos)) {
      return false;
    }
    if (infos.isEmpty()) {
      return MessageDialogBuilder.okCancel(getTitle(), RBundle.message("refactoring.extract.superbase.no.members", getSuperBaseType())).
                                         yesText(RefactoringBundle.message("continue.button")).ask(myClass.getProject());
    }
    return true;
  }

  protected abstract @NlsContexts.DialogTitle String getFileBrowserTitle();

  /**
   * Returning false here disables every static member row in the table, as checked by
   * MyMemberInfoModel.isMemberEnabled.
   */
  protected boolean isStaticAllowed() {
    return true;
  }

  /**
   * Returning false here disables every instance member row in the same way.
   */
  protected boolean isInstanceAllowed() {
    return true;
  }

  /**
   * The superclass is given the container, no interface and false.
   */
  private class MyMemberInfoModel extends AbstractUsesDependencyMemberInfoModel<RPsiElement, RContainer, RubyMemberInfo> {
    MyMemberInfoModel(RContainer clazz) {
      super(clazz, null, false);
    }

    public boolean isMemberEnabled(RubyMemberInfo member) {
      // && binds tighter than ||, so a member is enabled when its kind, static or instance, is
      // allowed by the matching hook.
      return member.isStatic() && isStaticAllowed() || !member.isStatic() && isInstanceAllowed();
    }

    /**
     * Members can never be made abstract here, so the abstract column stays disabled.
     */
    public boolean isAbstractEnabled(RubyMemberInfo member) {
      return false;
    }

    @Override
    public int checkForProblems(@NotNull RubyMemberInfo member) {
      if (member == null) {
        reportNullArgument(0);
      }

      return member.isChecked() ? 0 : super.checkForProblems(member);
    }

    @Override
    protected int doCheck(@NotNull RubyMemberInfo memberInfo, int problem) {
      if (memberInfo == null) {
        reportNullArgument(1);
      }

      // static dependencies are only reported as warnings
      if (problem == ERROR && memberInfo.isStatic()) {
        return WARNING;
      }
      return problem;
    }

    /**
     * An index of 1 names memberInfo in doCheck; any other value names member in checkForProblems.
     */
    private static void reportNullArgument(int i) {
      String argName = i == 1 ? "memberInfo" : "member";
      throw new IllegalArgumentException(
        String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", argName, "org/jetbrains/plugins/ruby/ruby/refactoring/common/RubyExtractSuperBaseDialog$MyMemberInfoModel",
                      i == 1 ? "doCheck" : "checkForProblems"));
    }
  }

}
