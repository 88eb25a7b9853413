/*
 * Lays out a member table in a scroll pane beneath a titled separator. The table is built from the
 * given member infos and model, and getTable exposes it to callers that need to read the
 * selection.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.openapi.util.NlsContexts;
import com.intellij.refactoring.classMembers.MemberInfoModel;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SeparatorFactory;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class RubyMemberSelectionPanel extends JPanel{

    private final RubyMemberSelectionTable myTable;

  public RubyMemberSelectionPanel(@NlsContexts.Separator String title, List<RubyMemberInfo> memberInfo, MemberInfoModel<RPsiElement, RubyMemberInfo> model) {
    super(new BorderLayout());

    myTable = new RubyMemberSelectionTable(memberInfo, model);

    JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(myTable);

    // The separator is tied to the table, so it acts as the table's label.
    add(SeparatorFactory.createSeparator(title, myTable), BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);
  }

  public RubyMemberSelectionTable getTable() {
    return myTable;
  }
}
