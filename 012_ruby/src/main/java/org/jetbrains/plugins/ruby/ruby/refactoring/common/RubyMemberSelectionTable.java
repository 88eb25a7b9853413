/*
 * A two-column JTable whose inner AbstractTableModel reads myMemberInfos live: column 0 is the
 * check state, column 1 the display name. Editing a check box first stores the state in the member
 * info. It then notifies the MemberInfoModel, then each registered listener in order, and finally
 * redraws every row, so the model can enable or disable other rows in response. The list and the
 * model can be swapped later; the table redraws only when fireExternalDataChange is called.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.refactoring.classMembers.MemberInfoChange;
import com.intellij.refactoring.classMembers.MemberInfoChangeListener;
import com.intellij.refactoring.classMembers.MemberInfoModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The members a refactoring may move, one row each: a check box (editable while the model enables
 * the member) and the member's name. Checking a member tells the model.
 */
public class RubyMemberSelectionTable extends JTable {
  private List<RubyMemberInfo> myMemberInfos;
  private MemberInfoModel<RPsiElement, RubyMemberInfo> myMemberInfoModel;
  private final List<MemberInfoChangeListener<RPsiElement, RubyMemberInfo>> myListeners = new ArrayList<>();
  private final AbstractTableModel myTableModel = new AbstractTableModel() {
    @Override
    public int getRowCount() {
      // Reads the current list on each call, so myMemberInfos must not be null.
      return myMemberInfos.size();
    }

    @Override
    public int getColumnCount() {
      return 2;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      // Reporting Boolean makes JTable render and edit column 0 as a check box.
      return columnIndex == 0 ? Boolean.class : String.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      final RubyMemberInfo info = myMemberInfos.get(rowIndex);
      return columnIndex == 0 ? info.isChecked() : info.getDisplayName();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Without a model every check box is editable. The name column never is.
      return columnIndex == 0 && (myMemberInfoModel == null || myMemberInfoModel.isMemberEnabled(myMemberInfos.get(rowIndex)));
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      if (columnIndex != 0) return;
      // Any value other than Boolean.TRUE unchecks the member.
      myMemberInfos.get(rowIndex).setChecked(Boolean.TRUE.equals(value));
      // The change event carries the whole list, not just the edited row.
      final MemberInfoChange<RPsiElement, RubyMemberInfo> change = new MemberInfoChange<>(myMemberInfos);
      if (myMemberInfoModel != null) myMemberInfoModel.memberInfoChanged(change);
      for (MemberInfoChangeListener<RPsiElement, RubyMemberInfo> listener : myListeners) listener.memberInfoChanged(change);
      // A full redraw is needed because the model may have changed the enabled or checked state of
      // other rows.
      fireTableDataChanged();
    }
  };

  public RubyMemberSelectionTable(List<RubyMemberInfo> memberInfos, MemberInfoModel<RPsiElement, RubyMemberInfo> memberInfoModel) {
    myMemberInfos = memberInfos;
    myMemberInfoModel = memberInfoModel;
    setModel(myTableModel);
  }

  public void setMemberInfoModel(MemberInfoModel<RPsiElement, RubyMemberInfo> memberInfoModel) {
    myMemberInfoModel = memberInfoModel;
  }

  /** Told, after the model, when a member is checked or unchecked. */
  public void addMemberInfoChangeListener(MemberInfoChangeListener<RPsiElement, RubyMemberInfo> listener) {
    myListeners.add(listener);
  }

  public void setMemberInfos(List<RubyMemberInfo> memberInfos) {
    // Does not redraw; call fireExternalDataChange afterwards.
    myMemberInfos = memberInfos;
  }

  /** Redraws the rows after the member list or the model's choices changed. */
  public void fireExternalDataChange() {
    myTableModel.fireTableDataChanged();
  }
}
