/*
 * Draws table cells as buttons that show the cell value's text. Selected cells use the table's
 * selection colors; other cells use the table foreground with the look and feel's button
 * background. One instance serves every cell, so each call resets the text and both colors, and a
 * null value shows empty text.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

class PrivilegReqCellRenderer extends JButton implements TableCellRenderer {
  UserListFrame listframe;
  public PrivilegReqCellRenderer(UserListFrame listframe) {
    super();
    setOpaque(true);
    this.listframe = listframe;
  }
  
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    Color fg = null;
    Color bg = null;
    if (isSelected) {
      fg = table.getSelectionForeground();
      bg = table.getSelectionBackground();
    } 
    else {
      fg = table.getForeground();
      bg = UIManager.getColor("Button.background");
    }
    String cellValue = "";
    if (value == null)
      cellValue = "";
    else
      cellValue = value.toString();
    setForeground(fg);
    setBackground(bg);
    setText(cellValue);
    return this;
  }
}
