/*
 * Edits a table cell with a button whose click accepts a privilege request for that row through
 * the UserListFrame. A click calls fireEditingStopped, which makes the table read
 * getCellEditorValue. That read sets isAccept only when the edit began in
 * getTableCellEditorComponent and the cell text is non-empty. actionPerformed then calls
 * acceptRequestPrivilege once and clears the flag.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

class PrivilegeReqCellEditor
     extends DefaultCellEditor implements ActionListener {
  protected JButton actButton;
  private String cellValue;
  private boolean isClick;
  private boolean isAccept;
  private int selected_row=0;
  UserListFrame listframe;
  
  public PrivilegeReqCellEditor(JCheckBox checkBox, UserListFrame listframe) {
    // The checkbox only satisfies the DefaultCellEditor constructor; the component the table shows
    // is actButton.
    super(checkBox);
    this.listframe = listframe;
    actButton = new JButton();
    actButton.setOpaque(true);
    actButton.addActionListener(this);
  }
  @Override
  public void actionPerformed(ActionEvent e) {
      fireEditingStopped();
      if(isAccept) {
        isAccept = false;
        listframe.acceptRequestPrivilege(selected_row);
        
      }
	  
  }
  @Override
  public boolean stopCellEditing() {
      // Clearing isClick before the super call means a stop not caused by the button, which also
      // reads getCellEditorValue, never sets isAccept.
      isClick = false;
      return super.stopCellEditing();
  }
  
  public Component getTableCellEditorComponent(
      JTable table, Object value, boolean isSelected, int row, int column) {
    Color fg = null;
    Color bg = null;
    if (isSelected) {
      fg = table.getSelectionForeground();
      bg = table.getSelectionBackground();
    } else {
      fg = table.getForeground();
      bg = table.getBackground();
    }
    if (value == null) {
      cellValue = "";
    } else {
      cellValue = value.toString();
    }
    // This is the view row index the table passes in, and the value later given to
    // acceptRequestPrivilege.
    selected_row = row;
    isClick = true;
    
    
    actButton.setForeground(fg);
    actButton.setBackground(bg);
    actButton.setText(cellValue);
    return actButton;
  }
  public Object getCellEditorValue() {
 
      if(isClick && !cellValue.isEmpty() )
      {  
        isAccept = true;
      }
      isClick = false;
      return cellValue;
  }
}
