/*
 * Shows a table of connected sessions and sends privilege control commands for them through
 * RemoteVideo. sessionList holds each row's session id in the same order as the table model's
 * rows, so a row index is also an index into sessionList. addNewRow and removeRow keep the two
 * aligned and renumber the visible ID column to 1..n. The privilege request column can be hidden
 * from the view while its model data stays, and updateRowRequestPrivilege writes status into that
 * model column. Buttons are told apart by the names given with setName.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.util.Log;

public class UserListFrame extends javax.swing.JFrame
		implements WindowListener, KeyListener, ActionListener, MouseListener, ListSelectionListener{
	private boolean DEBUG = false;
	
	private JFrame parent;
	private InfoRepository infoRepository;
	private JPanel tablePanel;
		private JPanel buttonPanel;
			private JTable userTable;
			private JScrollPane scrollPane;
			
			private JButton privilegeRequestButton;
			private JButton kickButton;
			private JButton updateButton;
			private JButton closeButton;
		
	private DefaultTableModel model;
	public RemoteVideo video;
    private TableColumn privilegeRequestColumn;
    /**
     * Session ids parallel to the model rows: entry i belongs to row i. Rows must only be added or
     * removed through addNewRow and removeRow to keep this true.
     */
    private List<Integer> sessionList;

	public UserListFrame(JFrame p, InfoRepository ir, RemoteVideo rv) {
        parent = p;
		infoRepository = ir;
        video = rv; 
        sessionList = new ArrayList<Integer>();

        tablePanel = new JPanel();
        tablePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "User list", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
        
        model = new DefaultTableModel() {
        	//Column class follows the value in the first row
        	public Class getColumnClass(int column) {
        		// Takes each column's class from the value in row 0, so the table picks renderers
        		// by the first row's cell types.
        		return getValueAt(0, column).getClass();
        	}
        	//Only the privilege request column is editable
        	public boolean isCellEditable(int row, int column) {
        		// Columns 0 to 2 (ID, user name, IP) are read-only; only column 3 can be edited.
        		if(column < 3)
                    return false;
                else
                    return true;
        	}
        };
        Vector columnNames = new Vector();
        columnNames.add("ID");
        columnNames.add("User Name");
        columnNames.add("IP Address");
        columnNames.add("Privilege Request");
        Vector rows = new Vector();
        model.setDataVector(rows, columnNames);
        
        userTable = new JTable(model);
        // The renderer and editor are bound to the column found by its header text, so they must
        // be attached again whenever the headers change.
        userTable.getColumn("Privilege Request").setCellRenderer(new PrivilegReqCellRenderer(this));
        userTable.getColumn("Privilege Request").setCellEditor(new PrivilegeReqCellEditor(new JCheckBox(), this));
        scrollPane = new JScrollPane(userTable);
        userTable.setFillsViewportHeight(true);
        tablePanel.add(scrollPane);

        // Button
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 20, 5));
        buttonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Actions", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
            privilegeRequestButton = new JButton("Privilege Request");
            kickButton = new JButton("Kick user");
            updateButton = new JButton("Update user privilege");
            closeButton = new JButton("Close");
            privilegeRequestButton.setName("Privilege Request"); //for event
            kickButton.setName("Kick user"); //for event
            updateButton.setName("Update user privilege"); //for event
            closeButton.setName("Close"); //for event
        privilegeRequestButton.addActionListener(this);
        kickButton.addActionListener(this);
        closeButton.addActionListener(this);

        buttonPanel.add(privilegeRequestButton);
        // The kick button is added to the panel but starts hidden.
        buttonPanel.add(kickButton); kickButton.setVisible(false);
        buttonPanel.add(closeButton);

        // Adjust
        add("North", tablePanel);
        add("Center", buttonPanel);
            pack();
        
        setTitle("User list");
        setLocationRelativeTo(null);
        setAlwaysOnTop(true);
        setResizable(false);
	}
	
	/**
	 * Reloads the texts from the UILang resource bundle and relabels the panels, columns, button
	 * and title. Setting new column identifiers makes the table rebuild its columns, which drops
	 * the custom renderer, the editor and the ID column width, so these are set again using the
	 * localized header name. With showPriRequestBtn true the request button is hidden; with false
	 * the button is shown and the request column is removed from the view.
	 */
	public void changeUILanguage(boolean showPriRequestBtn){
        String LANG_FILE_NAME = "tw.com.evvelio.bean.UILang";
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle(LANG_FILE_NAME);
        
        tablePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString("menu.userlist"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
        buttonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString("ul.action"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
        
        Vector columnNames = new Vector();
        columnNames.add(bundle.getString("ul.id"));
        columnNames.add(bundle.getString("ul.userName"));
        columnNames.add(bundle.getString("ul.IPAddress"));
        columnNames.add(bundle.getString("ul.privilegeRequest"));
        model.setColumnIdentifiers(columnNames);
        privilegeRequestButton.setText(bundle.getString("ul.privilegeRequest"));
        userTable.getColumn(bundle.getString("ul.privilegeRequest")).setCellRenderer(new PrivilegReqCellRenderer(this));
        userTable.getColumn(bundle.getString("ul.privilegeRequest")).setCellEditor(new PrivilegeReqCellEditor(new JCheckBox(), this));
        userTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        if(showPriRequestBtn)
            hidePrivilegeRequestButton();
        else{
            showPrivilegeRequestButton();
            hidePrivilegeRequestColumn();
        }
        closeButton.setText(bundle.getString("ul.close"));
        setTitle(bundle.getString("menu.userlist"));
        tablePanel.setSize(500, 400);
        pack();
	}
	
	public void showPrivilegeRequestButton(){
		privilegeRequestButton.setVisible(true);
	}
	
	public void hidePrivilegeRequestButton(){
		privilegeRequestButton.setVisible(false);
	}
	
	/**
	 * Puts back the TableColumn saved by hidePrivilegeRequestColumn, so that method must have run
	 * first.
	 */
	public void addPrivilegeRequestColumn(){
        userTable.addColumn(privilegeRequestColumn);
        this.userTable.validate();
	}
	
	public void hidePrivilegeRequestColumn(){
        // Blanks every request cell in the model, then removes view column 3 and keeps it for
        // addPrivilegeRequestColumn. Only the view loses the column; model column 3 still exists,
        // so later setValueAt calls on it keep working.
        DefaultTableModel model = (DefaultTableModel) userTable.getModel();
        int i = 0;
        while (i < model.getRowCount()) {
            model.setValueAt("", i, 3); //clear the privilege request cell
            ++i;
        }
        privilegeRequestColumn = userTable.getColumnModel().getColumn(3);
        userTable.removeColumn(privilegeRequestColumn);
        this.userTable.validate();
	}

	/**
	 * Records the session id from the row's first cell, then overwrites column 0 of every row with
	 * its 1-based position. Example: adding a row for session 42 to two existing rows stores 42 in
	 * sessionList and shows IDs 1, 2, 3.
	 */
	public void addNewRow(Vector newRow) {
        sessionList.add((Integer) newRow.get(0));
        DefaultTableModel model = (DefaultTableModel) userTable.getModel();
        model.addRow(newRow);
        // modify ID
        int currSize = model.getRowCount() - 1;
        while (currSize >= 0) {
            model.setValueAt(currSize + 1, currSize, 0);
            --currSize;
        }
	}

    public void removeRow(int sessionOnProcess) {
        boolean hasIt = false;
        int currSize = sessionList.size() - 1;
        DefaultTableModel model = (DefaultTableModel) userTable.getModel();

        // Walks from the end so that removing an index does not shift entries not yet visited;
        // every entry with a matching id is removed from both the model and sessionList.
        while (currSize >= 0) {
            Integer session = sessionList.get(currSize);
            if (session.intValue() == 
            	sessionOnProcess) {
                Log.DLOG_INFO("Model[" + currSize + "] " + sessionOnProcess);
                model.removeRow(currSize);
                hasIt = true;
                sessionList.remove(currSize);
            }
            --currSize;
        }
        if (!hasIt) {
            Log.DLOG_INFO("Target session is not exist");
        } else {
            // IDs are renumbered after a removal: removing the middle one of rows 1, 2, 3 leaves
            // the rows shown as 1, 2.
            currSize = model.getRowCount() - 1;
            while (currSize >= 0) {
                model.setValueAt(currSize + 1, currSize, 0);
                --currSize;
            }
        }
    }

    public void updateRowRequestPrivilege(int sessionOnProcess, String status) {

        DefaultTableModel model = (DefaultTableModel) userTable.getModel();
        int currSize = sessionList.size() - 1;
        // Searches from the last row and updates only the first match found, writing status to
        // model column 3 even while that column is hidden from the view.
        while (currSize >= 0) {
            Integer session = sessionList.get(currSize);
            if (session.intValue() == 
            	sessionOnProcess) {
            
                model.setValueAt(status, currSize, 3);
                break;
            }
            --currSize;
        }
    }

    public void kickUserDisable(){
    	kickButton.setEnabled(false);
    	this.validate();
    }
    
    public JPanel getTablePanel(){
        return tablePanel;
    }
    public JPanel getButtonPanel(){
    	return buttonPanel;
    }
    /**
     * Hides the container four levels above tablePanel, so these panels are expected to sit at
     * that depth inside the window being closed.
     */
    private void closeUserListPanelContainer(){ tablePanel.getParent().getParent().getParent().getParent().setVisible(false);
    }
    
    public void acceptRequestPrivilege(int row){
        // row is used as an index into sessionList. The request column is hidden, the request
        // button is shown, setKMEnabled(false) is called on the video, and command 10 is sent for
        // that session with a zero-filled 64-byte buffer.
        Integer session = sessionList.get(row);
        byte[] data = new byte[64];
        
        this.hidePrivilegeRequestColumn();
		this.showPrivilegeRequestButton();
		
        video.setKMEnabled(false);
        RemoteVideo.sendPrivilegeCtrl(session, 10, data);

    }

   /**
    * handle button actions
    */
    public void actionPerformed(ActionEvent e){
        // Casts the source to JButton and dispatches on the name given with setName, not on the
        // button text, so relabeling in changeUILanguage does not affect this.
        String name = ((JButton) e.getSource()).getName();
        byte[] data = new byte[64];
        if (name.equals("Kick user")) {
            // The selected view row is used directly as an index into sessionList; with no row
            // selected it is -1 and nothing is sent.
            int row = userTable.getSelectedRow();
            if(row >= 0){
            	RemoteVideo.sendPrivilegeCtrl(sessionList.get(row).intValue(), 0, data);
            }
        } else if (name.equals("Close")) {
            closeUserListPanelContainer();
        }else if (name.equals("Privilege Request")) {
        	// Sends command 9 with session 0 and a zero-filled 64-byte payload.
        	RemoteVideo.sendPrivilegeCtrl(0, 9, new byte[64]);
        }
    }

    public void windowActivated(WindowEvent e) {
        // Empty implementation
    }
    public void windowClosed(WindowEvent e) {
        // Empty implementation
    }
    /**
     * Use 'X' button to close panel
     */
    public void windowClosing(WindowEvent e) {
        // Disposes the frame when it receives a closing event.
        dispose();
    }
    public void windowDeactivated(WindowEvent e) {
        // Empty implementation
    }
    public void windowDeiconified(WindowEvent e) {
        // Empty implementation
    }
    public void windowIconified(WindowEvent e) {
        // Empty implementation
    }
    public void windowOpened(WindowEvent e) {
        // Empty implementation
    } 
	
	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e){
		// Consumes every key-typed event delivered to this listener.
		e.consume();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent arg0) {}
	public void mouseExited(MouseEvent arg0) {}
	public void mousePressed(MouseEvent arg0) {}
	public void mouseReleased(MouseEvent arg0) {}

}
