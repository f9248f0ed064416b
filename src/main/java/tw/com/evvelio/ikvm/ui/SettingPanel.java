/*
 * Builds a settings panel with an export section and an import section that share one
 * JFileChooser. Export writes the current options straight to the chosen file. Import and the
 * default button only record a file in selectedFile, and Apply later loads that file into
 * viewerOption and pushes it to the option frame and, when present, to the viewer's video pane.
 * The chooser is shown in a hidden JFrame, or in an internal frame on the video pane when the
 * owning Viewer is in full-screen mode.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import tw.com.evvelio.ikvm.bean.OptionInfo;
import tw.com.evvelio.util.Log;

/**
 * Setting GUI.
 * Provides export/import of the viewer configuration file and configuration settings.
 */
public class SettingPanel extends JPanel implements
		KeyListener, ActionListener, MouseListener{
	
	private JPanel pane;
	private JPanel topPane;
	private JPanel middlePane;
	private JPanel buttomPane;
	
	private JLabel exportLabel;
	private JButton exportButton;
	private JTextField importTextField;
	private JButton importButton;
	private JLabel defaultLabel;
	private JButton defaultButton;
	private JButton applyButton;
	
	/**
	 * One chooser serves both export and import; its dialog type, set just before it is shown,
	 * tells actionPerformed which of the two was approved.
	 */
	private JFileChooser fileChooser;
	/**
	 * File that Apply will load; it is set by import approval or by the default button, and starts
	 * as the default setting file.
	 */
	private File selectedFile;
	private JFrame normalFrame;
	private JInternalFrame internalFrame;
	
	private Viewer parentFrame;
	private OptionInfo viewerOption; 
	private OptionFrame optionFrame;
	
	public SettingPanel(JFrame p, OptionFrame op, OptionInfo oi) {
		super(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		
		fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
		fileChooser.addActionListener(this);
		
		normalFrame = new JFrame();
		normalFrame.setVisible(false);
		
		internalFrame = new JInternalFrame(null, false, true, false, false);
		internalFrame.setLocation(20, 20);
		internalFrame.setVisible(false);
		
		// Uses exact class equality, so only a Viewer itself becomes parentFrame; for any other
		// frame parentFrame stays null and the chooser is always shown in normalFrame.
		if(p.getClass().equals(Viewer.class)){
			parentFrame = (Viewer)p;
			// The internal frame is placed on the video pane so the chooser can appear over the
			// full-screen video.
			parentFrame.getVideoPane().add(internalFrame);
		}
		
		viewerOption = oi;
		optionFrame = op;
		
		pane = new JPanel(new BorderLayout());
		pane.setBorder(BorderFactory.createTitledBorder(pane.getBorder(), "Import Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
		
		topPane = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
		exportLabel = new JLabel("Export current settings to file");
		exportButton = new JButton("Browse");
		exportButton.addActionListener(this);
		topPane.add(exportLabel);
		topPane.add(exportButton);
		topPane.setBorder(BorderFactory.createTitledBorder(topPane.getBorder(), "Export Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
		
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridx = 0;
		gc.gridy = 0;
		add(topPane, gc);
		
		middlePane = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 5));
		importTextField = new JTextField();
		importTextField.setPreferredSize(new Dimension(200, 21));
		importTextField.setEditable(false);
		importButton = new JButton("Browse");
		importButton.addActionListener(this);
		middlePane.add(importTextField);
		middlePane.add(importButton);
		pane.add("North", middlePane);
		
		buttomPane = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 5));
		defaultButton = new JButton("Default setting");
		defaultButton.addActionListener(this);
		applyButton = new JButton("Apply");
		applyButton.addActionListener(this);
		buttomPane.add(defaultButton);
		buttomPane.add(applyButton);
		pane.add("South", buttomPane);
		
		// The import panel goes in row 1, under the export panel in row 0, and spans two grid
		// rows.
		gc.gridheight = 2;
		gc.gridx = 0;
		gc.gridy = 1;
		add(pane, gc);
		
		// Starting from the default file means Apply works even before the user browses for an
		// import file.
		selectedFile = new File(viewerOption.getDefaultSettingFile().getPath());
	}
	
	/**
	 * Check whether related dialog is visible.
	 * @return true if either file chooser dialog is visible
	 */
	public boolean isFrameVisible(){
		if(normalFrame.isVisible() || internalFrame.isVisible())
			return true;
		else
			return false;
	}
	
	/**
	 * Show suitable dialog panel according to the screen mode (full screen or not).
	 */
	public void showProperUI(){
		// A Swing component has only one parent, so adding fileChooser here takes it out of
		// whichever frame held it before; the other frame is hidden.
		if(parentFrame == null || !parentFrame.isFullScreenMode){
			internalFrame.setVisible(false);
			normalFrame.add(fileChooser);
			normalFrame.pack();
			normalFrame.setVisible(true);
		}else{
			normalFrame.setVisible(false);
			internalFrame.add(fileChooser);
			internalFrame.pack();
			internalFrame.setVisible(true);
		}
	}
	
	/**
	 * Close suitable dialog according to the screen mode (full screen or not).
	 */
	private void closeProperUI(){
		// Checks the mode at close time, so it hides the same frame that showProperUI chose as
		// long as the mode has not changed in between.
		if(parentFrame == null || !parentFrame.isFullScreenMode){
			normalFrame.setVisible(false);
		}else{
			internalFrame.setVisible(false);
		}
	}
	
	/**
	 * Update viewer(video window/option setting) using new selected settings.
	 */
	public void applyAllSettings(){
		// The option frame processes the loaded options before the changed flag is set and the
		// video pane refreshes.
		optionFrame.processOptionInfo();
		viewerOption.setOptionChanged(true);
		if(parentFrame != null)
			parentFrame.getVideoPane().updateSettings();
	}

	@Override
	public void keyPressed(KeyEvent e) {}

	@Override
	public void keyReleased(KeyEvent e) {}

	@Override
	public void keyTyped(KeyEvent e){
		e.consume();
	}

	@Override
	public void actionPerformed(ActionEvent e){
		// JFileChooser fires these action commands for its approve and cancel buttons; they are
		// checked first because the chooser is also an event source here.
		if(e.getActionCommand().equals("ApproveSelection")){ //ok button
			Log.DLOG_INFO(fileChooser.getSelectedFile().getPath());
			
			//export
			if(fileChooser.getDialogType() == JFileChooser.SAVE_DIALOG){ 
				// Export writes at once and applies nothing.
				viewerOption.saveSettingFile(fileChooser.getSelectedFile());
			// import
			}else if(fileChooser.getDialogType() == JFileChooser.OPEN_DIALOG){ 
				// Import only remembers the file; it is loaded when Apply is pressed.
				selectedFile = new File(fileChooser.getSelectedFile().getPath());
				importTextField.setText(selectedFile.getPath());
			}
			closeProperUI();
		}else if(e.getActionCommand().equals("CancelSelection")){ //cancel button
			closeProperUI();
		}else if(e.getSource().equals(exportButton)){ //click Export Browse button
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.rescanCurrentDirectory();
			showProperUI();
		}else if(e.getSource().equals(importButton)){ //click Import Browse button
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileChooser.rescanCurrentDirectory();
			showProperUI();
		}else if(e.getSource().equals(applyButton)){ //click apply button
			// An empty path means there is no file to load, so Apply does nothing.
			if(selectedFile.getPath().length() != 0){
				viewerOption.loadSettingFile(selectedFile);
				applyAllSettings();
			}
		}else{
			// Only the default button reaches this branch, since every other source is handled
			// above; it selects the default file but leaves loading to Apply.
			selectedFile = viewerOption.getDefaultSettingFile();
			importTextField.setText(selectedFile.getPath());
			Log.DLOG_INFO("load default");
		}
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent arg0) {}

}
