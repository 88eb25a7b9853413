/*
 * Shows the options dialog for extracting the selected members of a Ruby class or module into a
 * new module, and adds a choice between a static and an instance context to the base dialog. The
 * north panel builds the two radio buttons and preselects one from the member selection. Changing
 * the choice refreshes the member table, and isStaticAllowed and isInstanceAllowed both follow
 * isStatic. Where the class belongs to a Rails application, the directory for the new module
 * defaults to that application's lib folder.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.extractModule;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyExtractSuperBaseDialog;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfo;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfoStorage;

public class ExtractModuleDialog extends RubyExtractSuperBaseDialog {

  /**
   * Created in createNorthPanel, so isStatic and the allowed checks throw a NullPointerException
   * if they run before that panel is built.
   */
  private JRadioButton myStaticButton;
  private JRadioButton myInstanceButton;

  public ExtractModuleDialog(Project project, RContainer klass, RubyMemberInfoStorage rubyMemberInfoStorage) {
    super(project, klass, rubyMemberInfoStorage);
    setTitle(RBundle.message("refactoring.extract.module.header"));
    init();
  }

  @Override
  protected JPanel createNorthPanel() {
    final Box box = createBox();

    final JPanel staticPanel = new JPanel(new BorderLayout());
    final JLabel staticMembersLabel = new JLabel(RBundle.message("refactoring.extract.module.context"));
    staticPanel.add(staticMembersLabel, BorderLayout.NORTH);
    // One listener instance is shared by both buttons, because either change needs the same table
    // refresh.
    final MyContextActionListener myContextActionListener = new MyContextActionListener();
    myStaticButton = new JRadioButton(RBundle.message("refactoring.extract.module.context.static"));
    myInstanceButton = new JRadioButton(RBundle.message("refactoring.extract.module.context.instance"));
    final ButtonGroup buttonsGroup = new ButtonGroup();
    myStaticButton.addActionListener(myContextActionListener);
    buttonsGroup.add(myStaticButton);
    myInstanceButton.addActionListener(myContextActionListener);
    buttonsGroup.add(myInstanceButton);
    staticPanel.add(myStaticButton, BorderLayout.CENTER);
    staticPanel.add(myInstanceButton, BorderLayout.WEST);

    // Runs only after both buttons are in the group, so selecting one clears the other and exactly
    // one ends up selected.
    selectSelectedContext();

    box.add(staticPanel);
    box.add(Box.createVerticalStrut(10));

    JPanel panel1 = new JPanel(new BorderLayout());
    panel1.add(box, BorderLayout.CENTER);
    return panel1;
  }

  /**
   * Picks the static context if any member is both static and checked, otherwise the instance
   * context. For example, a checked instance method plus a checked static method gives static, and
   * an empty member list gives instance.
   */
  private void selectSelectedContext() {
    for (RubyMemberInfo memberInfo : myMemberInfos) {
      if (memberInfo.isStatic() && memberInfo.isChecked()) {
        myStaticButton.setSelected(true);
        return;
      }
    }
    myInstanceButton.setSelected(true);
  }


  public boolean isStatic() {
    return myStaticButton.isSelected();
  }

  protected String getHelpId() {
    return "refactoring.extract.module.dialog";
  }

  @Override
  protected String getSuperBaseType() {
    return "module";
  }

  @Override
  protected VirtualFile getRoot() {
    // Takes the first "lib" directory among the Rails application's paths. If the class is not in
    // a Rails application, or the application has no lib directory, root stays null and the base
    // dialog's root is used.
    VirtualFile root = ObjectUtils.doIfNotNull(RailsApp.fromPsiElement(myClass), app -> ContainerUtil.getFirstItem(app.getPaths().findFiles("lib")));
    return  root != null ? root : super.getRoot();
  }

  @Override
  protected String getMembersBorderTitle() {
    return RBundle.message("refactoring.extract.module.members.to.form.module");
  }

  @Override
  protected String getFileBrowserTitle() {
    return RBundle.message("refactoring.extract.module.directory.for.module");
  }

  /**
   * Static and instance members are mutually exclusive, so exactly one of these two checks is true
   * for a given selection.
   */
  @Override
  protected boolean isStaticAllowed() {
    return isStatic();
  }

  @Override
  protected boolean isInstanceAllowed() {
    return !isStatic();
  }

  /**
   * Makes the member table re-read its data after the context button changes, so rows reflect the
   * new static or instance choice.
   */
  private class MyContextActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      myMemberSelectionPanel.getTable().fireExternalDataChange();
    }
  }
}
