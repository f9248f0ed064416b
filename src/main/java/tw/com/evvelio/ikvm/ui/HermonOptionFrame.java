/*
 * Builds a tabbed preferences window on top of OptionFrame and moves settings between its widgets
 * and the shared optionInfo object. The constructor creates the Display, Input, Window and button
 * widgets, adds the language, video stream, session timeout and debug log panels inherited from
 * OptionFrame, then calls processOptionInfo to copy current values into the widgets. Pressing OK
 * checks three text fields, writes every widget back into optionInfo, sends language, keyboard
 * layout and session timeout to the RemoteVideo, and hides the hosting container. Cancel calls the
 * inherited restore methods and hides the container without writing to optionInfo.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.ikvm.bean.KeyboardMode;
import tw.com.evvelio.ikvm.bean.MouseMode;
import tw.com.evvelio.ikvm.bean.OptionInfo;
import tw.com.evvelio.ikvm.util.NumberOnlyKeyAdapter;

/**
 * 一個對應所有更動的option 設定
 */

public class HermonOptionFrame extends OptionFrame implements KeyListener,
		WindowListener, ActionListener, ChangeListener {

	private JTabbedPane tabbedPane;
	/**
	 * Remote session whose getKMEnabled result decides whether mouse and keyboard controls can be
	 * edited; OK also sends language, keyboard layout and timeout through it.
	 */
	public RemoteVideo video;

	/**
	 * Scratch size used once in the constructor to add height to the tabbed pane before packing.
	 */
	private Dimension tmp_dim;

	// video
	private JPanel videoPanel;

	private JPanel fpsControlPanel;
	private JCheckBox fpsControlCheckBox;
	private JTextField fpsTextField;
	private JLabel fpsUnitLabel;

	private JPanel recordPanel;
	private JCheckBox autoStopCheckBox;
	private JTextField recordLengthTextField;
	private JLabel recordUnitLabel;

	private JPanel scalePanel;
	private JLabel scaleLowLabel;
	private JLabel scaleHighLabel;
	private JSlider scaleSlider;
	
	private JPanel qualityPanel;
	private JLabel qualityLowLabel;
	private JLabel qualityHighLabel;
	private JSlider qualitySlider;
	/**
	 * Image quality value from the last OK, where 1 is low color and 0 is high color. It starts at
	 * 0, which matches the high-color button selected by default.
	 */
	private int oldImageQuality = 0;

	// input
	private JPanel inputPanel;

	private JPanel tooglePanel;
	private JCheckBox toogleMouseEventCheckBox;
	private JCheckBox toogleKeyboardEventCheckBox;
	private JPanel mouseModePanel;
	private ButtonGroup mouseModeButtonGroup;
	private ButtonGroup imageLevelGroup;
	private JRadioButton absRadioButton;
	private JRadioButton norRadioButton;
	private JRadioButton smmRadioButton;
	private JRadioButton imageHighBtn;
	private JRadioButton imageLowBtn;
	private GridBagConstraints gridSetting;
	private JPanel keyboardModePanel;
	private JLabel kbLayoutLabel;
	private JCheckBox stableKbCheckBox;
	private JLabel warningLabel;
	private JSlider timeoutSlider;
	/**
	 * Raw table from Integer slider positions to JLabel captions, installed as the timeout
	 * slider's custom labels.
	 */
	private Hashtable LabelTable;

	// button grid
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;

	//window
	private SettingPanel settingPane;
	private JPanel windowPanel;
	private JCheckBox autoResizeCheckBox;

	
	/**
	 * 產生Tab面板物件
	 * @param frame
	 * @param infoRepository
	 * @param optionInfo
	 */
	public HermonOptionFrame(JFrame frame, InfoRepository infoRepository,
			OptionInfo optionInfo, boolean adjustVideo, RemoteVideo v) {
		super(frame, infoRepository, optionInfo, adjustVideo);
		video = v;
		toogleMouseEventCheckBox = new JCheckBox(
				"Enable Mouse Input");
		toogleKeyboardEventCheckBox = new JCheckBox(
				"Enable Keyboard Input");

		inputPanel = new JPanel(new BorderLayout());

		// Scroll layout keeps all seven tabs on one row instead of wrapping them; the change
		// listener makes stateChanged request focus on the pane at each tab switch.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

		tabbedPane.addChangeListener(this);

		fpsControlCheckBox = new JCheckBox("Enable FPS control");
		fpsTextField = new JTextField(2);
		fpsTextField.addKeyListener(this);
		// Two key listeners work together: this class's keyTyped limits the length, and the shared
		// NumberOnlyKeyAdapter instance handles the digits-only rule that OK's Integer.parseInt
		// relies on.
		fpsTextField.addKeyListener(NumberOnlyKeyAdapter.getInstance());
		fpsTextField.setHorizontalAlignment(JTextField.RIGHT);
		fpsUnitLabel = new JLabel("frame per second (FPS)", JLabel.LEFT);

		fpsControlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fpsControlPanel.add(fpsControlCheckBox);
		fpsControlPanel.add(fpsTextField);
		fpsControlPanel.add(fpsUnitLabel);
		fpsControlPanel.setBorder(BorderFactory.createTitledBorder(
				fpsControlPanel.getBorder(), "Performance",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		autoStopCheckBox = new JCheckBox("Enable auto stop after");
		recordLengthTextField = new JTextField(2);
		recordLengthTextField.addKeyListener(this);
		recordLengthTextField.addKeyListener(NumberOnlyKeyAdapter
				.getInstance());
		recordLengthTextField.setHorizontalAlignment(JTextField.RIGHT);
		recordUnitLabel = new JLabel("minute(s)", JLabel.LEFT);

		recordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		recordPanel.add(autoStopCheckBox);
		recordPanel.add(recordLengthTextField);
		recordPanel.add(recordUnitLabel);
		recordPanel.setBorder(BorderFactory.createTitledBorder(recordPanel
				.getBorder(), "Recording Time",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		scaleLowLabel = new JLabel("Low", JLabel.CENTER);
		scaleHighLabel = new JLabel("High", JLabel.CENTER);
		// Range 25 to 100 with ticks every 25 gives labelled stops at 25, 50, 75 and 100.
		// Snap-to-ticks is not set, so in-between values such as 60 can be chosen and are stored
		// as-is on OK.
		scaleSlider = new JSlider(JSlider.HORIZONTAL, 25, 100, 100);
		scaleSlider.setMajorTickSpacing(25);
		scaleSlider.setMinorTickSpacing(25);
		scaleSlider.setPaintLabels(true);
		scaleSlider.setPaintTicks(true);
		Font font = new Font("Serif", Font.PLAIN, 12);
		scaleSlider.setFont(font);
		scalePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		scalePanel.add(scaleLowLabel);
		scalePanel.add(scaleSlider);
		scalePanel.add(scaleHighLabel);
		scalePanel.setBorder(BorderFactory.createTitledBorder(scalePanel
				.getBorder(), "Display Scale",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		// Three rows hold recording time, display scale and, when it is offered, image quality.
		videoPanel = new JPanel(new GridLayout(3,1));
		videoPanel.add(recordPanel);
		videoPanel.add(scalePanel);
		tabbedPane.addTab("Display", videoPanel);

		// The image quality and mouse mode widgets are created only when adjustVideo is true, so
		// otherwise those fields stay null. That is why later code checks them for null or checks
		// adjustVideo first.
		if (adjustVideo) {

			// image quality choice is not offered on platform version 97
			if (infoRepository.getPlatformInfo().getPlatformVer() != 97) {
				imageHighBtn = new JRadioButton("High Color (Heavier Traffic)", true);
				imageLowBtn = new JRadioButton("Low Color (Lighter Traffic)", false);
				imageLevelGroup = new ButtonGroup();
				imageLevelGroup.add(imageHighBtn);
				imageLevelGroup.add(imageLowBtn);
				
				qualityPanel = new JPanel(new GridLayout(1, 2));
				qualityPanel.setBorder(BorderFactory.createTitledBorder(qualityPanel.getBorder(), "Image Quality",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
				qualityPanel.add(imageHighBtn);
				qualityPanel.add(imageLowBtn);
				
				videoPanel.add(qualityPanel);
			}

			absRadioButton = new JRadioButton("Absolute Mouse", false);
			norRadioButton = new JRadioButton(
					"Relative Mouse", false);
			smmRadioButton = new JRadioButton(
					"Single Mouse", false);
			gridSetting = new GridBagConstraints();
			mouseModeButtonGroup = new ButtonGroup();
			mouseModeButtonGroup.add(absRadioButton);
			mouseModeButtonGroup.add(norRadioButton);
			mouseModeButtonGroup.add(smmRadioButton);
			mouseModePanel = new JPanel(new GridBagLayout());

			gridSetting.fill = GridBagConstraints.HORIZONTAL;
			gridSetting.gridx = 0;
			gridSetting.gridy = 0;
			mouseModePanel.add(toogleMouseEventCheckBox, gridSetting);

			gridSetting.gridy++;
			mouseModePanel.add(absRadioButton, gridSetting);

			gridSetting.gridy++;
			mouseModePanel.add(norRadioButton, gridSetting);
			
			gridSetting.gridy++;
			mouseModePanel.add(smmRadioButton, gridSetting);

			mouseModePanel.setBorder(BorderFactory.createTitledBorder(
					mouseModePanel.getBorder(), "Mouse Settings",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION));
			inputPanel.add(mouseModePanel, BorderLayout.NORTH);
		}

		stableKbCheckBox = new JCheckBox(
				"Repeat Key timeout");
		stableKbCheckBox.addActionListener(this);
		keyboardModePanel = new JPanel(new GridBagLayout());
		// With minor ticks every 100 and snap-to-ticks on, the timeout moves in 100 ms steps from
		// 0 to 1000. Only 0, 500 and 1000 get labels, from LabelTable.
		timeoutSlider = new JSlider(JSlider.HORIZONTAL, 0, 1000, 0);
		timeoutSlider.setMajorTickSpacing(500);
		timeoutSlider.setMinorTickSpacing(100);
		timeoutSlider.setPaintTicks(true);
		LabelTable = new Hashtable();
		LabelTable.put(new Integer(0), new JLabel("0ms"));
		LabelTable.put(new Integer(500), new JLabel("500ms"));
		LabelTable.put(new Integer(1000), new JLabel("1000ms"));
		timeoutSlider.setLabelTable(LabelTable);
		timeoutSlider.setPaintLabels(true);
		timeoutSlider.setSnapToTicks(true);
		timeoutSlider.setPreferredSize(new Dimension(150, 20));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets.top = 3;
		gbc.insets.bottom = 3;
		gbc.insets.left = 3;
		gbc.insets.right = 3;

		// Only anchor and insets are set for the first cell, so gridx and gridy keep their
		// RELATIVE defaults. The first cell appears at the start of the grid, before row 1.
		gbc.anchor = GridBagConstraints.LINE_END;
		keyboardModePanel.add(toogleKeyboardEventCheckBox, gbc);

		kbLayoutLabel = new JLabel("Keyboard layout");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.LINE_END;
		keyboardModePanel.add(kbLayoutLabel, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		// kbLayoutComboBox is inherited from OptionFrame. Its selected index is read on OK and
		// mapped to a Locale.
		keyboardModePanel.add(kbLayoutComboBox, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.LINE_END;
		keyboardModePanel.add(stableKbCheckBox, gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		keyboardModePanel.add(timeoutSlider, gbc);
		keyboardModePanel.setBorder(BorderFactory.createTitledBorder(
				keyboardModePanel.getBorder(), "Keyboard Settings",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));
		
		inputPanel.add(BorderLayout.CENTER, keyboardModePanel);
		
		tabbedPane.addTab("Input", inputPanel);

		// button grid
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		// Component names, not captions, drive dispatch in actionPerformed. changeUILanguage
		// replaces the captions with translated text, but the names stay "OK" and "Cancel", so
		// clicks still reach the right branch.
		okButton.setName("OK");
		cancelButton.setName("Cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		// The settings panel is kept for getSettingPane and is not placed in the tabbed pane here.
		settingPane = new SettingPanel(frame, this, optionInfo);
		// language
		tabbedPane.addTab("Language Settings", languageTabPanel);
		
		// Auto-resize window
		autoResizeCheckBox = new JCheckBox("Auto-resize window");
		windowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		windowPanel.add(autoResizeCheckBox);
		tabbedPane.addTab("Window", windowPanel);
		
		// Video Stream Control
		tabbedPane.addTab("Video Stream Control", videoStreamCtrlTabPanel);
		// Must run after every widget it touches has been created, including autoResizeCheckBox
		// just above. Otherwise the non-null fields it dereferences would throw.
		processOptionInfo();
		
		tabbedPane.addTab("Session Timeout", sesstionTabPanel);
		
		// debug
		tabbedPane.addTab("Debug Log", logTabPanel);

		this.add("Center", tabbedPane);
		this.add("South", buttonPanel);
		
		// Adds 20 pixels to the preferred height before packing. For example, a pane preferring
		// 400x300 is packed at 400x320.
		tmp_dim = tabbedPane.getPreferredSize();
		tmp_dim.setSize(tmp_dim.getWidth(), (tmp_dim.getHeight() + 20));
		tabbedPane.setPreferredSize(tmp_dim);
		pack();
		this.setLocationRelativeTo(null);
		this.addWindowListener(this);
		this.setAlwaysOnTop(true);
		this.setResizable(false);
		
			// Runs after processOptionInfo and sets the final enabled state. When input is on, the
			// timeout slider is enabled regardless of the repeat-key checkbox. Radio buttons are
			// null-checked because they exist only when adjustVideo was true.
			if (video.getKMEnabled()){
				if(absRadioButton != null) absRadioButton.setEnabled(true);
				if(norRadioButton != null) norRadioButton.setEnabled(true);
				if(smmRadioButton != null) smmRadioButton.setEnabled(true);
				toogleMouseEventCheckBox.setEnabled(true);
				toogleKeyboardEventCheckBox.setEnabled(true);
				stableKbCheckBox.setEnabled(true);
				timeoutSlider.setEnabled(true);
				kbLayoutComboBox.setEnabled(true);
			} else{
				if(absRadioButton != null) absRadioButton.setEnabled(false);
				if(norRadioButton != null) norRadioButton.setEnabled(false);
				if(smmRadioButton != null) smmRadioButton.setEnabled(false);
				toogleMouseEventCheckBox.setEnabled(false);
				toogleKeyboardEventCheckBox.setEnabled(false);
				stableKbCheckBox.setEnabled(false);
				timeoutSlider.setEnabled(false);
				kbLayoutComboBox.setEnabled(false);
			}
	}

	
	/**
	 * Loads the UI text bundle for the default locale and rebuilds each titled border with a null
	 * base border. It then relabels components, selects the language tab and re-packs the window
	 * so the new text widths take effect.
	 */
	public void changeUILanguage() {
		ResourceBundle rb = ResourceBundle.getBundle("tw.com.evvelio.bean.UILang");

		scalePanel.setBorder(BorderFactory.createTitledBorder(null, rb
				.getString("op.pe.dp.displayScale"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));
		if(mouseModePanel != null)
			mouseModePanel.setBorder(BorderFactory.createTitledBorder(null, rb
					.getString("op.pe.in.mouseSettings"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION));
		keyboardModePanel.setBorder(BorderFactory.createTitledBorder(null, rb
				.getString("op.pe.in.keyboardSettings"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));
		langSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, rb
				.getString("menu.languageSetting"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));
		
		fpsControlPanel.setBorder(BorderFactory.createTitledBorder(null, rb
				.getString("op.pe.dp.performance"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		recordPanel.setBorder(BorderFactory.createTitledBorder(null, rb
				.getString("menu.recordingTime"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		scaleLowLabel.setText(rb.getString("op.pe.dp.low"));
		scaleHighLabel.setText(rb.getString("op.pe.dp.high"));
		stableKbCheckBox.setText(rb
				.getString("op.pe.in.repeatKeyTimeout"));
		okButton.setText(rb.getString("ui.ok"));
		cancelButton.setText(rb.getString("ui.cancel"));
		// Indices follow the constructor's addTab order: 0 Display, 1 Input, 2 Language Settings,
		// 3 Window. Tabs 4 to 6 keep their titles, and tab 3 stays a fixed English string.
		tabbedPane.setTitleAt(0, rb.getString("op.pe.dp.display"));
		tabbedPane.setTitleAt(1, rb.getString("op.pe.in.input"));
		tabbedPane.setTitleAt(2, rb.getString("menu.languageSetting"));
		tabbedPane.setTitleAt(3, "Window");
		tabbedPane.setSelectedComponent(languageTabPanel);

		recordUnitLabel.setText(rb.getString("menu.minute"));
		
		if(absRadioButton != null)
			absRadioButton.setText(rb.getString("op.pe.in.absoluteMouse"));
		if(norRadioButton != null)
			norRadioButton.setText(rb.getString("op.pe.in.relativeMouse"));
		if(smmRadioButton != null)
			smmRadioButton.setText("Single Mouse");
			
		toogleMouseEventCheckBox
				.setText(rb.getString("op.pe.in.enableMouseInput"));
		toogleKeyboardEventCheckBox.setText(rb
				.getString("op.pe.in.enableKeyboardInput"));

		fpsControlCheckBox.setText(rb.getString("op.pe.dp.enableFPS"));
		fpsUnitLabel.setText(rb.getString("op.pe.dp.FPS"));

		autoStopCheckBox.setText(rb.getString("menu.enableAutoStopAfter"));

		if(autoResizeCheckBox != null)
			autoResizeCheckBox.setText(rb
					.getString("op.pe.wd.autoResizeWindow"));

		this.pack();
		this.setTitle(rb.getString("op.pe.dp.preference"));
	}

	/**
	 * Copies each optionInfo value into its widget. The text fields get decimal strings, so an fps
	 * of 30 shows "30".
	 */
	public void processOptionInfo() {
		
		fpsControlCheckBox.setSelected(optionInfo.isFpsControl());
		fpsTextField.setText(Integer.toString(optionInfo.getFps()));
		
		// recording settings cannot be changed while recording
		autoStopCheckBox.setEnabled(!optionInfo.isRecording());
		recordLengthTextField.setEnabled(!optionInfo.isRecording());
		autoStopCheckBox.setSelected(optionInfo.isRecAutoStop());
		recordLengthTextField.setText(Integer.toString(optionInfo.getRecLength()));
		
		toogleKeyboardEventCheckBox.setSelected(optionInfo.isToogleKeyboard());
		toogleMouseEventCheckBox.setSelected(optionInfo.isToogleMouse());
		// The slider value is set in both branches, so the stored timeout survives while the
		// repeat-key checkbox is off. Enabled state changes only when input is enabled.
		if (optionInfo.getKeyboardMode() == KeyboardMode.STABLE) {
			stableKbCheckBox.setSelected(true);
			timeoutSlider.setValue(optionInfo.getRepeatKeyTimeout());
			if (video.getKMEnabled()){
				timeoutSlider.setEnabled(true);
			}
		} else {
			stableKbCheckBox.setSelected(false);
			timeoutSlider.setValue(optionInfo.getRepeatKeyTimeout());
			if (video.getKMEnabled()){
				timeoutSlider.setEnabled(false);
			}
		}
		scaleSlider.setValue(optionInfo.getImageScale());
		// Selects the radio button matching the stored mouse mode. A mode with no case, or a null
		// button, leaves the group as it was.
		if(adjustVideo) {
			switch(optionInfo.getMouseMode()) {
				case ABSOLUTE:
					if(absRadioButton != null)
						absRadioButton.setSelected(true);
					break;
				case NORMAL:
					if(norRadioButton != null)
						norRadioButton.setSelected(true);
					break;
				case SINGLE:
					if(smmRadioButton != null)
						smmRadioButton.setSelected(true);
					break;
			}
		}
		
		if(autoResizeCheckBox != null) 
			autoResizeCheckBox.setSelected(optionInfo.isAutoResizeWindow());
	}


	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public JPanel getButtonPane(){
		return buttonPanel;
	}
	
	public SettingPanel getSettingPane(){
		return settingPane;
	}
	
	// hides the container that hosts this option panel
	private void closeOpPanelContainer() {
		// Hides the ancestor four levels above the tabbed pane, which depends on that exact
		// nesting. With fewer ancestors one getParent returns null and the chain throws a
		// NullPointerException.
		this.tabbedPane.getParent()
						.getParent()
						.getParent()
						.getParent()
						.setVisible(false);
	}



	// =========================================
	// Actionlistener
	// =========================================
	public void actionPerformed(ActionEvent e) {
		String name = "other class";
		// Only a source of exactly JButton's class gets its name read. Checkboxes and other
		// sources keep the "other class" marker used by the last branch.
		if (e.getSource().getClass() == okButton.getClass()) {
			name = ((JButton) e.getSource()).getName();
		}

		// Checks run in order: fps, record length, then session timeout. The first failure shows
		// an error dialog and returns before any optionInfo setter runs, leaving the window open
		// with the user's edits.
		if (name.equals("OK")) {
			if (fpsTextField.getText().isEmpty() || Integer.parseInt(fpsTextField.getText()) == 0) {
				JOptionPane.showMessageDialog(parent, "FPS can NOT be zero",
						"Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// An empty field or a value of 0 is rejected. Any positive number passes, for example
			// "5" minutes.
			if (recordLengthTextField.getText().isEmpty() || Integer.parseInt(recordLengthTextField.getText()) == 0) {
				JOptionPane.showMessageDialog(parent,
						"Record buffer length can not be zero", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Zero is allowed here, unlike fps and record length. Only empty or negative text is
			// refused.
			if(sessionTimeoutTextField.getText().isEmpty() || Integer.parseInt(sessionTimeoutTextField.getText()) < 0 ){
				JOptionPane.showMessageDialog(parent,
						"Session Timeout can not be negative", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			optionInfo.setFpsControl(fpsControlCheckBox.isSelected());
			optionInfo.setFps(Integer.parseInt(fpsTextField.getText()));
			
			optionInfo.setRecAutoStop(autoStopCheckBox.isSelected());
			optionInfo.setRecLength(Integer.parseInt(recordLengthTextField.getText()));
			
			optionInfo.setToogleKeyboard(toogleKeyboardEventCheckBox.isSelected());
			optionInfo.setToogleMouse(toogleMouseEventCheckBox.isSelected());
			
			if (stableKbCheckBox.isSelected()) {
					optionInfo.setKeyboardMode(KeyboardMode.STABLE);
			} 
			else {
					optionInfo.setKeyboardMode(KeyboardMode.NORMAL);
			}
			// The timeout slider value is saved even in NORMAL keyboard mode, so it is kept for
			// later.
			optionInfo.setRepeatKeyTimeout(timeoutSlider.getValue());
			
			if(adjustVideo) {
				
				// Same platform check as in the constructor. This guarantees imageLowBtn exists
				// before it is read.
				if (infoRepository.getPlatformInfo().getPlatformVer() != 97) {
					// 1 = low color, 0 = high color
					int imageQuality;
					if (imageLowBtn.isSelected()) {
						imageQuality = 1;
						optionInfo.setImageQuality(1);
					} else {
						imageQuality = 0;
						optionInfo.setImageQuality(0);
					}
					// Flags a change only on a transition. Starting from 0, choosing low gives 1,
					// which sets the flag and records 1. A later OK with low still selected sets
					// nothing.
					if (imageQuality != oldImageQuality) {
						oldImageQuality = imageQuality;
						optionInfo.setImageOptionChanged(true);
					}
				}
				
				// Checked in order normal, absolute, single. If none is selected, the stored mouse
				// mode stays unchanged.
				if(norRadioButton != null && norRadioButton.isSelected()) {
					optionInfo.setMouseMode(MouseMode.NORMAL);
				} else if(absRadioButton != null && absRadioButton.isSelected()) {
					optionInfo.setMouseMode(MouseMode.ABSOLUTE);
				} else if(smmRadioButton != null && smmRadioButton.isSelected()) {
					optionInfo.setMouseMode(MouseMode.SINGLE);
				}
			}
			// Session timeout is saved only when the inherited enable checkbox is ticked.
			// Otherwise 0 is stored, meaning disabled.
			if(sessionTimeoutEnable.isSelected()){
				optionInfo.setSessionTimeOut(Integer.parseInt(sessionTimeoutTextField.getText()));
			} else {
				//0-disable
				optionInfo.setSessionTimeOut(0);
			}
			//debug
			saveLogLevelIndex = logLevelBox.getSelectedIndex() - 1;
			// The stored level is the combo index minus one. The first entry, index 0, gives -1
			// and is saved both in optionInfo and through setDebugLogLevel.
			optionInfo.setDebugLevel(saveLogLevelIndex);
			setDebugLogLevel(saveLogLevelIndex);
			kbLayoutSelect = kbLayoutComboBox.getSelectedIndex();
			// Records the chosen keyboard layout index in the inherited field before sending the
			// language index, layout index and session timeout to the remote video.
			org_kb_lang_idx = kbLayoutSelect;
			video.sendScreenUILang(org_lang_type_idx,kbLayoutSelect,optionInfo.getSessionTimeOut()); 
			
			// Indices 0, 1, 5, 6 and 7 all map to English, 2 to Japan, 3 to Germany, 4 to French
			// and 8 to UK. Any other index leaves the stored layout unchanged.
			switch(kbLayoutSelect){
			case 0:
				optionInfo.setKbLayout(Locale.ENGLISH);
				break;
			case 1:
				optionInfo.setKbLayout(Locale.ENGLISH);
				break;
			case 2:
				optionInfo.setKbLayout(Locale.JAPAN);
				break;
			case 3:
				optionInfo.setKbLayout(Locale.GERMANY);
				break;
			case 4:
				optionInfo.setKbLayout(Locale.FRENCH);
				break;
			case 5:
				optionInfo.setKbLayout(Locale.ENGLISH);
				break;
			case 6:
				optionInfo.setKbLayout(Locale.ENGLISH);
				break;
			case 7:
				optionInfo.setKbLayout(Locale.ENGLISH);
				break;
			case 8:
				optionInfo.setKbLayout(Locale.UK);
				break;
			}
			
			// Language and stream speed are applied through the inherited helpers only on OK.
			// Cancel calls the matching restore methods instead.
			setNewLang();
			setVideoStreamSpeed();
			optionInfo.setImageScale(scaleSlider.getValue());
			
			if(autoResizeCheckBox != null)
				optionInfo.setAutoResizeWindow(autoResizeCheckBox.isSelected());

			// Raises the changed flag last, after all values are written, then hides the host
			// container.
			optionInfo.setOptionChanged(true);
			closeOpPanelContainer();
		} else if (name.equals("Cancel")) {
			
			// revert lang change
			BackToCurrentLang();
			// Cancel writes nothing to optionInfo. It only calls the inherited restore methods for
			// language, stream speed and debug level, then hides the container.
			resotreVideoStreamSpeed();
			restoreDebugLogLevel();
			closeOpPanelContainer();
		} else if (name.equals("other class")
				&& e.getSource().equals(stableKbCheckBox)) {
			// The slider follows the checkbox only while input is enabled. With input off it stays
			// disabled even when the checkbox is ticked.
			if (stableKbCheckBox.isSelected() && video.getKMEnabled()) {
				timeoutSlider.setEnabled(true);
			} else {
				timeoutSlider.setEnabled(false);
			}

		}

	}

	// =========================================
	// WindowListener
	// =========================================
	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * Closing from the title bar disposes this frame, unlike OK and Cancel, which only hide the
	 * host container.
	 */
	public void windowClosing(WindowEvent e) {
		this.dispose();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	// =====================================
	// CHANGE LISTENER
	// =====================================
	public void stateChanged(ChangeEvent e) {
		((JTabbedPane) e.getSource()).requestFocus();
	}

	// =====================================
	// KeyListener
	// =====================================
	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
		// Once a numeric field already holds two or more characters, further typed keys are
		// consumed. After "30", for example, no third digit can be typed, so fps and minutes stay
		// at most two digits when typed.
		if (((JTextField) e.getSource()).getText().length() > 1){
			e.consume();
		}
	}

}
