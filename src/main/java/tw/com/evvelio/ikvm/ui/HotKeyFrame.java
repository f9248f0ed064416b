/*
 * Lets the user rebind a fixed list of KVM actions to keystrokes and stores the bindings in user
 * Preferences. The constructor builds an action list, a read-only list of key labels whose
 * selection follows the action list, a keyboard monitor field and five buttons. Start opens
 * capture, and KListener writes each pressed key into the shared keyCode and modifier fields. Stop
 * ends capture, and Assign copies those fields into the hotkeys entry of the selected action,
 * refreshes the labels and saves. The hotkeys array given to the constructor is kept by reference,
 * so its elements are changed in place.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.ikvm.KVMParam;
import tw.com.evvelio.ikvm.bean.HotKey;
import tw.com.evvelio.ikvm.bean.OptionInfo;

public class HotKeyFrame extends JFrame 
{
    private JFrame parent;
    private InfoRepository infoRepository;
    private OptionInfo optionInfo;
    
    public JPanel settingPanel;
    
    private JPanel actionPanel;
    private JList actionList;
    /**
     * Display labels, one per action, rebuilt from hotkeys by initHotKeyString; hotkeys may hold
     * at most seven entries or the loops writing here go out of bounds.
     */
    private String[] hotKeyString   = { "Ctrl + 1", "Ctrl + 2", "Ctrl + 3", "Ctrl + 4", "Ctrl + 5", "Ctrl + 6", "Ctrl + 7"};
    /**
     * Labels shown after Default; they are literal text, not derived from the KVMParam default
     * codes, so both must be changed together.
     */
    private String[] DefhotKeyString = { "Ctrl + 1", "Ctrl + 2", "Ctrl + 3", "Ctrl + 4", "Ctrl + 5", "Ctrl + 6", "Ctrl + 7"};
    private String[] BID001_hotKeyString = { "Ctrl + 1", "Ctrl + 2", "Ctrl + 3", "Ctrl + 4", "Ctrl + 5", "Ctrl + 6", "Ctrl + 7"};
    private JPanel hotKeyPanel;
    private JList hotKeyList;
    
    public JPanel monitorPanel;
    private JTextField monitorTextField;
    
    public JPanel buttonPanel;
    private JButton startButton;
    private JButton stopButton;
    private JButton assignButton;
    private JButton closeButton;
    private JButton defaultButton;
    
    private HotKey[] hotkeys;
    
    /**
     * Last key captured by the monitor, shared by KListener, the button handlers and
     * updateHotKeyString; Start sets both to -1 to mean nothing captured yet.
     */
    private int keyCode;
    private int modifier;

    public HotKeyFrame(JFrame parent, InfoRepository infoRepository, OptionInfo optionInfo, HotKey[] hotkeys)
    {
	this.parent = parent;
	this.infoRepository = infoRepository;
	this.optionInfo = optionInfo;
	this.hotkeys = hotkeys;
	
	//Action panel
	actionList = new JList(KVMParam.HOT_KEY_STRING);
	// On mouse release the hotkey list's selection moves to the same index, so both lists must
	// list actions in the same order.
	actionList.addMouseListener(new MAdapter());
	actionList.setSelectedIndex(0);
	
	actionPanel = new JPanel();
	actionPanel.setBorder((BorderFactory.createTitledBorder(null, "Actions", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new java.awt.Color(51, 51, 51))));
	actionPanel.add(actionList);
	
	//Hotkey panel
	initHotKeyString();
	
	hotKeyList = new JList(hotKeyString);
	// Disabled so its selection is driven only by the action list.
	hotKeyList.setEnabled(false);
	hotKeyList.setSelectedIndex(0);
	
	hotKeyPanel = new JPanel();
	hotKeyPanel.setBorder((BorderFactory.createTitledBorder(null, "Hotkeys", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new java.awt.Color(51, 51, 51))));
	hotKeyPanel.add(hotKeyList);
	
	//Setting panel
	settingPanel = new JPanel(new BorderLayout());
	settingPanel.setBorder((BorderFactory.createTitledBorder(null, "Hotkey Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new java.awt.Color(51, 51, 51))));
	settingPanel.add("West", actionPanel);
	settingPanel.add("Center", hotKeyPanel);
	
	//Monitor panel
	monitorTextField = new JTextField(30);
	monitorTextField.addKeyListener(new KListener());
	// Stays disabled until Start, so keys are captured only during a capture session.
	monitorTextField.setEnabled(false);
	
	monitorPanel = new JPanel();
	monitorPanel.setBorder((BorderFactory.createTitledBorder(null, "Keyboard Monitor", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new java.awt.Color(51, 51, 51))));
	monitorPanel.add(monitorTextField);

	//Button panel
	startButton = new JButton("Start");
	stopButton = new JButton("Stop");
	assignButton = new JButton("Assign");
	closeButton = new JButton("Close");
	defaultButton = new JButton("Default");
	
	// AListener dispatches on these names rather than on button text, which changeUILanguage
	// replaces with translated strings.
	startButton.setName("Start");
	stopButton.setName("Stop");
	assignButton.setName("Assign");
	closeButton.setName("Close");
	defaultButton.setName("Default");
	
	startButton.addActionListener(new AListener());
	stopButton.addActionListener(new AListener());
	assignButton.addActionListener(new AListener());
	closeButton.addActionListener(new AListener());
	defaultButton.addActionListener(new AListener());
	
	stopButton.setEnabled(false);
	assignButton.setEnabled(false);
	
	buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
	buttonPanel.add(startButton);
	buttonPanel.add(stopButton);
	buttonPanel.add(assignButton);
	buttonPanel.add(closeButton);
	buttonPanel.add(defaultButton);
	
	//Settings for this frame
	add("North", settingPanel);
	add("Center", monitorPanel);
	add("South", buttonPanel);
	
	pack();
	setTitle("Hotkey Settings");
	setLocationRelativeTo(null);
	setAlwaysOnTop(true);
	setResizable(false);
	addWindowListener(new WindowAdapter()
	{
	    public void windowClosing(WindowEvent e)
	    {
		dispose();
	    }
	});
    }
    
    /**
     * Reloads every visible label from the UILang bundle for the default locale. The action list
     * is replaced rather than relabelled, so it needs a new MAdapter and gets the old selection
     * back. The translated names must keep the order of KVMParam.HOT_KEY_STRING, because the list
     * index picks both the hotkeys entry and the preference key.
     */
    public void changeUILanguage(){
    ResourceBundle messages = ResourceBundle.getBundle("tw.com.evvelio.bean.UILang");
    actionPanel.setBorder((BorderFactory.createTitledBorder(null, messages.getString("ul.action"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new java.awt.Color(51, 51, 51))));
    hotKeyPanel.setBorder((BorderFactory.createTitledBorder(null, messages.getString("op.hk.hotkeys"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new java.awt.Color(51, 51, 51))));
    settingPanel.setBorder((BorderFactory.createTitledBorder(null, messages.getString("op.hk.hotkeySettings"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new java.awt.Color(51, 51, 51))));
    monitorPanel.setBorder((BorderFactory.createTitledBorder(null, messages.getString("op.hk.keyboardMonitor"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new java.awt.Color(51, 51, 51))));
    
    startButton.setText(messages.getString("op.hk.start"));
    stopButton.setText(messages.getString("op.hk.stop"));
    assignButton.setText(messages.getString("op.hk.assign"));
    closeButton.setText(messages.getString("op.hk.close"));
    defaultButton.setText(messages.getString("op.hk.default"));
    final String[] OP_HOT_KEY_STRING=new String[] { 
      messages.getString("op.hk.adjustMouse"),
      messages.getString("op.hk.exitRemoteLocation"),
      messages.getString("op.hk.fullScreenMode"),
      messages.getString("op.hk.refreshScreen"),
      messages.getString("op.hk.sendCtrlAltDel"),
      messages.getString("op.hk.toggleMouseDisplay"),
      messages.getString("op.hk.toggleUIDisplay")};
    int selectedAction = actionList.getSelectedIndex();
    actionList = new JList(OP_HOT_KEY_STRING);
    actionList.addMouseListener(new MAdapter());
    actionList.setSelectedIndex(selectedAction);
		
    // Removes the old list by position, which assumes it is the panel's only child.
    actionPanel.remove(0);
    actionPanel.add(actionList);
    actionPanel.revalidate();
    actionPanel.repaint();
    setTitle(messages.getString("op.hk.hotkeySettings"));
    }
    
    private void initHotKeyString()
    {
	for (int index = 0; index < hotkeys.length; index++)
	{
	    int KeyCode = hotkeys[index].getKeyCode();
	    int Modifier = hotkeys[index].getModifier();
	    // Example: modifier InputEvent.CTRL_MASK with VK_1 gives "Ctrl + 1" (modifier text depends
	    // on platform); modifier 0 with VK_F5 gives just "F5".
	    hotKeyString[index] = ((Modifier == 0) ? "" : KeyEvent.getKeyModifiersText(Modifier) + " + ") + KeyEvent.getKeyText(KeyCode);
	}
    }
    
    /**
     * Writes each binding as two ints named after the action, "<action>_KeyCode" and
     * "<action>_Modifier", under the Preferences node for this class's package.
     */
    private void saveHotKey()
    {
	Preferences p = Preferences.userNodeForPackage(getClass());

	for (int index = 0; index < hotkeys.length; index++)
	{
	    String name = KVMParam.HOT_KEY_STRING[index];
	    int KeyCode = hotkeys[index].getKeyCode();
	    int Modifier = hotkeys[index].getModifier();
	    p.putInt(name + "_KeyCode", KeyCode);
	    p.putInt(name + "_Modifier", Modifier);
	}

	try
	{
	    // flush pushes the values to the backing store now; if it fails, the in-memory hotkeys
	    // already hold the new binding and only an error dialog follows.
	    p.flush();
	}
	catch (BackingStoreException ex)
	{
	    JOptionPane.showMessageDialog(parent, "Could not save hotkey settings", "Error", JOptionPane.ERROR_MESSAGE);
	    ex.printStackTrace();
	}
    }
    
    private void closeHotKeyPanelContainer(){
    // Within this frame the chain is content pane, layered pane, root pane, then the frame itself,
    // so this hides the frame. If settingPanel is placed in another window, the fourth ancestor is
    // a different component. Unlike the close box, this hides the window without disposing it.
    settingPanel.getParent().getParent().getParent().getParent().setVisible(false);
    }
    

    /**
     * Reads the keyCode and modifier fields, so callers must set them first; it updates the entry
     * and its label but does not refresh the list or save.
     */
    public void updateHotKeyString(int index)
    {
        hotkeys[index].setKeyCode(keyCode);
        hotkeys[index].setModifier(modifier);
      
        switch (keyCode) {
        case KeyEvent.VK_SHIFT:
        case KeyEvent.VK_CONTROL:
        case KeyEvent.VK_ALT:
            // A lone modifier key already appears in the modifier mask, so only the mask text is
            // shown, e.g. "Ctrl" instead of "Ctrl + Ctrl".
            hotKeyString[index] = KeyEvent.getKeyModifiersText(modifier);
            break;
        default:
            hotKeyString[index] = ((modifier == 0) ? "" : KeyEvent.getKeyModifiersText(modifier) + " + ") + KeyEvent.getKeyText(keyCode);
            break;
        }
    }
    
    
    /**
     * Overwrites each hotkeys entry with the one at the same index in optionInfo, which must have
     * at least as many entries. Because it goes through the shared fields, a key captured but not
     * yet assigned is lost; nothing is saved.
     */
    public void updateApplyAllHotKeyStrings()
    {
	for (int index = 0; index < hotkeys.length; index++)
	{
	    keyCode = optionInfo.getHotKeys()[index].getKeyCode();
	    modifier = optionInfo.getHotKeys()[index].getModifier();
	      
	    updateHotKeyString(index);
	}
	
	hotKeyList.setListData(hotKeyString);
    }


    class AListener implements ActionListener
    {
	public void actionPerformed(ActionEvent e)
	{
	    String name = ((JButton) e.getSource()).getName();
	    if (name.equals("Start"))
	    {
		// -1 marks that no key has been pressed since Start; Assign checks modifier against it.
		keyCode = -1;
		modifier = -1;
		
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		assignButton.setEnabled(false);
		
		monitorTextField.setText("");
		monitorTextField.setEnabled(true);
		monitorTextField.requestFocus();
		// Lets Tab and Shift+Tab reach the KeyListener instead of moving focus.
		monitorTextField.setFocusTraversalKeysEnabled(false);
	    }
	    else if (name.equals("Stop"))
	    {
	       // A bare modifier is not a usable binding, so its text is cleared, which leaves Assign
	       // disabled below.
	       switch (keyCode)
               {
                    case KeyEvent.VK_SHIFT:
                    case KeyEvent.VK_CONTROL:
                    case KeyEvent.VK_META:
                    case KeyEvent.VK_ALT:
		    {
		    	monitorTextField.setText("");
		    	break;
		    }
               }
               
	       startButton.setEnabled(true);
	       stopButton.setEnabled(false);
	       assignButton.setEnabled(!monitorTextField.getText().isEmpty());
      	       monitorTextField.setEnabled(false);
	    }
	    else if (name.equals("Assign"))
	    {
	    	assignButton.setEnabled(false);
            monitorTextField.setText("");
            
            int index = actionList.getSelectedIndex();
	    	// modifier is still -1 only if no key was pressed since Start, in which case nothing
	    	// is assigned.
	    	if (modifier != -1)
		{
		    updateHotKeyString(index);
	    	    hotKeyList.setListData(hotKeyString);
		    saveHotKey();
	    	}
	    }
	    else if (name.equals("Close")){

	    	closeHotKeyPanelContainer();
	    }
	    else if (name.equals("Default"))
	    {
	        // Replaces each entry with a new HotKey built from the KVMParam defaults, then saves
	        // them all.
	        for (int index = 0; index < hotkeys.length; index++)
		{
		    int KeyCode = KVMParam.DEFAULT_HOST_KEY_KEY_CODE[index];
		    int Modifier = KVMParam.DEFAULT_HOST_KEY_MODIFIER[index];
		    hotkeys[index] = new HotKey(KeyCode, Modifier);
		    hotKeyString[index] = DefhotKeyString[index];

	    	}
                
	    	hotKeyList.setListData(hotKeyString);
		saveHotKey();
	    }
            
            
	}
    }

    /**
     * Captures keys while the monitor field is enabled; every event is consumed so the field never
     * inserts typed characters.
     */
    class KListener implements KeyListener
    {
	public void keyPressed(KeyEvent e)
	{
	    keyCode = e.getKeyCode();
	    // getModifiers returns the older InputEvent mask form, which getKeyModifiersText expects.
	    modifier = e.getModifiers();
            switch (keyCode)
            {
                case KeyEvent.VK_SHIFT:
                case KeyEvent.VK_CONTROL:
                case KeyEvent.VK_META:
                case KeyEvent.VK_ALT:
                    monitorTextField.setText(KeyEvent.getKeyModifiersText(modifier));
                    break;
                default:
                    monitorTextField.setText(((modifier == 0) ? "" : KeyEvent.getKeyModifiersText(modifier) + " + ") + KeyEvent.getKeyText(keyCode));
                    break;
            }
            
	    e.consume();
	}

	public void keyReleased(KeyEvent e)
	{
	    int KeyCode = e.getKeyCode();
	    int Modifier = e.getModifiers();
            
            switch (KeyCode)
            {
                case KeyEvent.VK_SHIFT:
                case KeyEvent.VK_CONTROL:
                case KeyEvent.VK_META:
                case KeyEvent.VK_ALT:
                    break;
                default:
		{
                	// A released non-modifier key that is not the last one pressed becomes the
                	// capture, with the modifiers held at release.
                	if (KeyCode != keyCode)
                    	{
			    keyCode = KeyCode;
			    modifier = Modifier;
		            monitorTextField.setText(((modifier == 0) ? "" : KeyEvent.getKeyModifiersText(modifier) + " + ") + KeyEvent.getKeyText(keyCode));
		    	}
		    	
                    	break;
                }
            }
            
            // If the capture is still a bare modifier, its text is cleared so Stop will not enable
            // Assign.
            switch (keyCode)
            {
                case KeyEvent.VK_SHIFT:
                case KeyEvent.VK_CONTROL:
                case KeyEvent.VK_META:
                case KeyEvent.VK_ALT:
                {
                    monitorTextField.setText("");
                    break;
		 }
            }
            
	    e.consume();
	}

	public void keyTyped(KeyEvent e)
	{
	    e.consume();
	}
    }

    class MAdapter extends MouseAdapter
    {
	public void mouseReleased(MouseEvent e)
	{
	    hotKeyList.setSelectedIndex(actionList.getSelectedIndex());
	}
    }
}
