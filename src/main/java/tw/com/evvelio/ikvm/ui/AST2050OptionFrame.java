/*
 * Builds and runs a Swing options window for a remote video session. The constructor lays out tabs
 * for display, input, window, video stream, session timeout and debug log, then processOptionInfo
 * copies the stored OptionInfo values into the widgets. On OK, actionPerformed validates the FPS
 * and session timeout fields, writes each widget back into OptionInfo, pushes brightness, language
 * and keyboard layout to the RemoteVideo parent and hides the window; Cancel calls the inherited
 * restore methods instead. The adjustVideo flag decides whether the Display tab, mouse mode and
 * compression controls exist, so those fields can stay null, their uses check for that, and tab
 * indexes shift by one. changeUILanguage and reloadText retitle the same widgets from two
 * different resource bundles.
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
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.ikvm.bean.KeyboardMode;
import tw.com.evvelio.ikvm.bean.MouseMode;
import tw.com.evvelio.ikvm.bean.OptionInfo;
import tw.com.evvelio.ikvm.bean.YUVMode;
import tw.com.evvelio.ikvm.util.NumberOnlyKeyAdapter;

/**
 * Handles its own OK, Cancel and repeat-key check box events (ActionListener), tab switches
 * (ChangeListener) and window closing (WindowListener); the other window callbacks are empty.
 */
public class AST2050OptionFrame extends OptionFrame implements WindowListener,
		ActionListener, ChangeListener {

	/** The tabbed pane belong to the upper screen. */
	private JTabbedPane tabbedPane;

	/** The var is used to store temp dimension. */
	private Dimension tmp_dim;

	/** The panel belong to display tab. */
	private JPanel videoPanel;

	/** The panel container for fps setting. */
	private JPanel fpsControlPanel;

	/** The check box to enable/disable frame rate. */
	private JCheckBox fpsControlCheckBox;

	/** The text field to set frame rate value. */
	private JTextField fpsTextField;

	/** The label to indicate the unit of FPS. */
	private JLabel fpsUnitLabel;

	/** The panel to put the slider of resolution scale. */
	private JPanel scalePanel;

	/** The label to indicate low scale. */
	private JLabel scaleLowLabel;

	/** The label to indicate high scale. */
	private JLabel scaleHighLabel;

	/** The slider for video resolution. */
	private JSlider scaleSlider;

	/** The panel to put the slider of brightness scale. */
	private JPanel brightnessPanel;

	/** The label to indicate low scale. */
	private JLabel brightnessLowLabel;

	/** The label to indicate high scale. */
	private JLabel brightnessHighLabel;

	/** The slider for brightness value. */
	private JSlider brightnessSlider;

	/** The panel to put image compression radio buttons. */
	private JPanel compressionPanel;

	/** The button group for compression radio buttons. */
	private ButtonGroup qualityModeButtonGroup;

	/** The radio button for compression level normal. */
	private JRadioButton yuv420RadioButton;

	/** The radio button for compression level enhance text. */
	private JRadioButton yuv444RadioButton;

	/** The panel to put the slider of video quality. */
	private JPanel qualityPanel;

	/** The label to indicate low compression. */
	private JLabel qualityLowLabel;

	/** The label to indicate high compression. */
	private JLabel qualityHighLabel;

	/** The slider for video compression quality. */
	private JSlider qualitySlider;

	/** The panel belong to the input tab. */
	private JPanel inputPanel;

	/** The panel to put the check boxes to control the mouse and keyboard. */
	private JPanel tooglePanel;

	/** The check box to turn on/off the mouse data transmission. */
	private JCheckBox toogleMouseEventCheckBox;

	/** The check box to turn on/off the keyboard data transmission. */
	private JCheckBox toogleKeyboardEventCheckBox;

	/** The panel to put the radio buttons for mouse mode. */
	private JPanel mouseModePanel;

	/** The button group to put the radio buttons for mouse mode. */
	private ButtonGroup mouseModeButtonGroup;

	/** The radio button to alter mouse mode as ABSOLUTE. */
	private JRadioButton absRadioButton;

	/** The radio button to alter mouse mode as NORMAL. */
	private JRadioButton norRadioButton;

	/** The radio button to alter mouse mode as SMM. */
	private JRadioButton smmRadioButton;

	/** The constraints for mouse mode panel. */
	private GridBagConstraints gridSetting;

	/** The panel to put the check boxes for keyboard. */
	private JPanel keyboardModePanel;

	/** The label to indicate the option of keyboard. */
	private JLabel kbLayoutLabel;

	/** The check box to turn on/off the keyboard repeat key option. */
	private JCheckBox stableKbCheckBox;

	/** The label to indicate the warning of keyboard. */
	private JLabel warningLabel;

	/** The slider of repeat key timeout. */
	private JSlider timeoutSlider;

	/** The Hashtable to set the label of timeoutslider. */
	private Hashtable LabelTable;

	/** The panel contains the OK and Cancel buttons. */
	private JPanel buttonPanel;

	/** The button to accept and save the options user set. */
	private JButton okButton;

	/** The button to give up the options and discard changes. */
	private JButton cancelButton;

	/** The panel container for language setting. */
	private SettingPanel settingPane;

	/**
	 * The panel containers.
	 */
	private JPanel windowPanel;

	/**
	 * The check box to turn on/off the option of resolution update.
	 */
	private JCheckBox autoResizeCheckBox;

	/** The Virtual Panel Class. */
	public RemoteVideo video;

	/**
	 * The constructor to initialize the UI for AST CoBMC KVM.
	 * 
	 * @param f
	 * @param ir
	 * @param optionInfo
	 * @param adjustVideo
	 */
	public AST2050OptionFrame(JFrame f, InfoRepository ir,
			OptionInfo optionInfo, boolean adjustVideo, RemoteVideo myParent) {
		// The parent video must be stored right after the superclass setup, because
		// processOptionInfo and setInputDisabled, both called later in this constructor, call into
		// it.
		super(f, ir, optionInfo, adjustVideo);
		this.video = myParent;

		// Both toggle check boxes are created before the adjustVideo branch: the keyboard one is
		// always placed, and the mouse one must exist for setInputDisabled and the text loaders
		// even when the mouse panel is never built.
		toogleMouseEventCheckBox = new JCheckBox("Enable Mouse Input");
		toogleKeyboardEventCheckBox = new JCheckBox("Enable Keyboard Input");

		tooglePanel = new JPanel(new GridLayout(2, 1));

		tooglePanel.setBorder(BorderFactory.createTitledBorder(
				tooglePanel.getBorder(), "Toogle Event",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		inputPanel = new JPanel(new GridLayout(3, 1));

		// Scroll tab layout keeps all tabs on a single row instead of wrapping them into several
		// runs.
		tabbedPane = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

		// class itself took the role of change listener
		tabbedPane.addChangeListener(this);

		fpsControlCheckBox = new JCheckBox("Enable FPS control");

		// The text is parsed with Integer.parseInt when OK is pressed, where an empty field or a
		// value of 0 is refused.
		fpsTextField = new JTextField(2);

		fpsTextField.setDocument(new JTextFieldLimit(2));

		fpsTextField.addKeyListener(NumberOnlyKeyAdapter.getInstance());

		fpsTextField.setHorizontalAlignment(JTextField.RIGHT);

		fpsUnitLabel = new JLabel("frame per second (FPS)",
				SwingConstants.LEFT);

		fpsControlPanel = new JPanel(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		fpsControlPanel.add(fpsControlCheckBox);

		fpsControlPanel.add(fpsTextField);

		fpsControlPanel.add(fpsUnitLabel);

		fpsControlPanel.setBorder(BorderFactory.createTitledBorder(
				fpsControlPanel.getBorder(), "Performance",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		scaleLowLabel = new JLabel("Low", SwingConstants.CENTER);

		scaleHighLabel = new JLabel("High", SwingConstants.CENTER);

		// Range 25 to 100 with major ticks every 25 gives labelled marks at 25, 50, 75 and 100;
		// the start value 100 is replaced by processOptionInfo.
		scaleSlider = new JSlider(SwingConstants.HORIZONTAL, 25, 100, 100);

		scaleSlider.setMajorTickSpacing(25);

		scaleSlider.setMinorTickSpacing(25);

		scaleSlider.setPaintLabels(true);

		scaleSlider.setPaintTicks(true);

		// One shared font keeps the numeric labels of the scale and brightness sliders the same
		// size.
		Font font = new Font("Serif", Font.PLAIN, 12);

		scaleSlider.setFont(font);

		scalePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		scalePanel.add(scaleLowLabel);

		scalePanel.add(scaleSlider);

		scalePanel.add(scaleHighLabel);

		scalePanel.setBorder(BorderFactory.createTitledBorder(
				scalePanel.getBorder(), "Display Scale",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		// Brightness runs 0 to 100, labelled every 25; processOptionInfo overwrites the initial
		// 100 and also passes the stored value to the video.
		brightnessSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 100);

		brightnessSlider.setMajorTickSpacing(25);

		brightnessSlider.setMinorTickSpacing(25);

		brightnessSlider.setPaintLabels(true);

		brightnessSlider.setPaintTicks(true);

		brightnessSlider.setFont(font);

		brightnessPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		brightnessPanel.add(new JLabel("Low", SwingConstants.CENTER));

		brightnessPanel.add(brightnessSlider);

		brightnessPanel.add(new JLabel("High", SwingConstants.CENTER));

		brightnessPanel.setBorder(BorderFactory.createTitledBorder(
				brightnessPanel.getBorder(), "Brightness",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		// Four rows are fixed. With the two extra panels added under adjustVideo there are five
		// components, so GridLayout computes (5 + 4 - 1) / 4 = 2 columns. This panel joins
		// tabbedPane only inside that branch, so tab 0 is Display only when adjustVideo is true.
		videoPanel = new JPanel(new GridLayout(4, 1));

		videoPanel.add(fpsControlPanel);

		videoPanel.add(scalePanel);

		videoPanel.add(brightnessPanel);

		// Everything in this branch exists only when video adjustment is allowed: the compression
		// and quality controls, the Display tab and the mouse settings. Outside it these fields
		// stay null.
		if (adjustVideo) {

			yuv420RadioButton = new JRadioButton("Normal Mode", false);

			yuv444RadioButton = new JRadioButton("Enhanced Text Mode", false);

			// The group makes the two compression modes exclusive. Both buttons start unselected
			// until processOptionInfo selects the one that matches the stored YUV mode.
			qualityModeButtonGroup = new ButtonGroup();

			qualityModeButtonGroup.add(yuv420RadioButton);

			qualityModeButtonGroup.add(yuv444RadioButton);

			compressionPanel = new JPanel(new GridLayout(2, 1));

			compressionPanel.add(yuv420RadioButton);

			compressionPanel.add(yuv444RadioButton);

			compressionPanel.setBorder(BorderFactory.createTitledBorder(
					compressionPanel.getBorder(), "Compression",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION));

			qualityLowLabel = new JLabel("Low", SwingConstants.CENTER);

			qualityHighLabel = new JLabel("High", SwingConstants.CENTER);

			// Quality runs 0 to 11 with no ticks or labels, so only the Low and High labels mark
			// its ends.
			qualitySlider = new JSlider(SwingConstants.HORIZONTAL, 0, 11, 0);

			qualityPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

			qualityPanel.add(qualityLowLabel);

			qualityPanel.add(qualitySlider);

			qualityPanel.add(qualityHighLabel);

			qualityPanel.setBorder(BorderFactory.createTitledBorder(
					qualityPanel.getBorder(), "Image Quality",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION));

			videoPanel.add(compressionPanel);

			videoPanel.add(qualityPanel);

			tabbedPane.addTab("Display", videoPanel);

			absRadioButton = new JRadioButton("Absolute Mouse", false);

			norRadioButton = new JRadioButton("Relative Mouse", false);

			smmRadioButton = new JRadioButton("Single Mouse", false);

			// gridy is bumped before each add, so the toggle and the three radio buttons stack in
			// one column in rows 0 to 3, stretched horizontally.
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

			// Greys out the three mouse mode radio buttons while mouse input is unchecked. It is
			// attached here because those buttons exist only in this branch.
			toogleMouseEventCheckBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					boolean isEnabled = toogleMouseEventCheckBox.isSelected();
					if (e.getSource().equals(toogleMouseEventCheckBox)) {

						absRadioButton.setEnabled(isEnabled);

						norRadioButton.setEnabled(isEnabled);

						smmRadioButton.setEnabled(isEnabled);
					}
				}
			});

			mouseModePanel.setBorder(BorderFactory.createTitledBorder(
					mouseModePanel.getBorder(), "Mouse Settings",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION));

			inputPanel.add(mouseModePanel);

		}

		// Registered with this frame, so its clicks reach actionPerformed as the "other class"
		// case, which enables or disables the timeout slider.
		stableKbCheckBox = new JCheckBox("Repeat Key timeout");

		stableKbCheckBox.addActionListener(this);

		keyboardModePanel = new JPanel(new GridBagLayout());

		// The repeat-key timeout runs 0 to 1000 and snaps to the minor ticks every 100, so a drag
		// to 430 settles on 400 and the saved value is a multiple of 100.
		timeoutSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 1000, 0);

		timeoutSlider.setMajorTickSpacing(500);

		timeoutSlider.setMinorTickSpacing(100);

		timeoutSlider.setPaintTicks(true);

		// Custom labels are set only at 0, 500 and 1000; reloadText later replaces these entries
		// with text that uses the bundle's unit.
		LabelTable = new Hashtable();

		LabelTable.put(Integer.valueOf(0), new JLabel("0ms"));

		LabelTable.put(Integer.valueOf(500), new JLabel("500ms"));

		LabelTable.put(Integer.valueOf(1000), new JLabel("1000ms"));

		timeoutSlider.setLabelTable(LabelTable);

		timeoutSlider.setPaintLabels(true);

		timeoutSlider.setSnapToTicks(true);

		timeoutSlider.setPreferredSize(new Dimension(150, 20));

		// c is reused for every cell, so each change to gridx, gridy, anchor, fill or weighty
		// carries over to the later adds. The first add uses the default relative position, which
		// puts it at row 0.
		GridBagConstraints c = new GridBagConstraints();

		c.insets.top = 3;

		c.insets.bottom = 3;

		c.insets.left = 3;

		c.insets.right = 3;

		c.anchor = GridBagConstraints.LINE_END;

		keyboardModePanel.add(toogleKeyboardEventCheckBox, c);

		kbLayoutLabel = new JLabel("Keyboard layout");

		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.LINE_END;

		keyboardModePanel.add(kbLayoutLabel, c);

		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.LINE_START;
		keyboardModePanel.add(kbLayoutComboBox, c);

		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.LINE_END;
		keyboardModePanel.add(stableKbCheckBox, c);

		// gridy stays 2 from the previous cell, so the slider sits to the right of the repeat-key
		// check box, fills its cell and takes the spare height.
		c.gridx = 1;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		keyboardModePanel.add(timeoutSlider, c);

		keyboardModePanel.setBorder(BorderFactory.createTitledBorder(
				keyboardModePanel.getBorder(), "Keyboard Settings",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		// GridLayout ignores the name argument, so the keyboard panel simply takes the next row:
		// after the mouse panel, or the first row when there is no mouse panel.
		inputPanel.add(BorderLayout.CENTER, keyboardModePanel);

		tabbedPane.addTab("Input", inputPanel);

		okButton = new JButton("OK");

		cancelButton = new JButton("Cancel");

		// actionPerformed compares against these names, so they must stay "OK" and "Cancel" even
		// after the visible text is localized.
		okButton.setName("OK");
		cancelButton.setName("Cancel");

		okButton.addActionListener(this);

		cancelButton.addActionListener(this);

		buttonPanel = new JPanel(new java.awt.FlowLayout(
				java.awt.FlowLayout.CENTER));

		buttonPanel.add(okButton);

		buttonPanel.add(cancelButton);

		settingPane = new SettingPanel(f, this, optionInfo);

		ResourceBundle bundle1 = ResourceBundle
				.getBundle("tw.com.evvelio.bean.UILang");

		// The Window tab holds only the auto-resize option, which is loaded and saved through
		// optionInfo.
		autoResizeCheckBox = new JCheckBox("Auto-resize window");

		windowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		windowPanel.add(autoResizeCheckBox);

		// After Input come Window, Video stream, Session timeout and Debug log, in that order.
		// changeUILanguage and reloadText address these tabs by index based on that order.
		tabbedPane.addTab(bundle1.getString("op.pe.wd.window"),
				windowPanel);

		tabbedPane.addTab(bundle1.getString("op.pe.vs.videoStream"),
				videoStreamCtrlTabPanel);

		// Runs after every widget it writes to exists and after video is set, since it calls
		// getKMEnabled and initBrightnessScale on video. It runs before the last two tabs are
		// added.
		processOptionInfo();

		tabbedPane.addTab(bundle1.getString("op.pe.st.sessionTimeout"),
				sesstionTabPanel);

		tabbedPane.addTab(bundle1.getString("op.pe.dl.debugLog"),
				logTabPanel);

		add("North", tabbedPane);

		add("South", buttonPanel);

		// Pads the tabbed pane's natural size by 20 pixels each way, so 400 x 300 becomes 420 x
		// 320. pack then sizes the window around the padded size.
		tmp_dim = tabbedPane.getPreferredSize();

		tmp_dim.setSize(tmp_dim.getWidth() + 20, tmp_dim.getHeight() + 20);

		tabbedPane.setPreferredSize(tmp_dim);

		pack();

		// A null reference component centres the window on the screen.
		this.setLocationRelativeTo(null);

		addWindowListener(this);

		setAlwaysOnTop(true);

		this.setResizable(false);

		// Passing true to setInputDisabled enables the input controls, so the Input tab follows
		// the video's current getKMEnabled state.
		this.setInputDisabled(video.getKMEnabled());

		// Runs last, so its bundle texts replace the English defaults set while building; it then
		// repacks.
		reloadText();

	}

	/**
	 * Enables (true) or disables (false) the input options.
	 * 
	 * @param enabled
	 */
	public void setInputDisabled(boolean enabled) {

		// With true, every input control is enabled, except that the timeout slider is enabled
		// only while its check box is ticked and mouse radio buttons that were never created are
		// skipped. With false, all of them are disabled regardless of check box state.
		if (enabled) {

			// Enable mouse setting
			if (absRadioButton != null)
				absRadioButton.setEnabled(true);
			if (norRadioButton != null)
				norRadioButton.setEnabled(true);
			if (smmRadioButton != null)
				smmRadioButton.setEnabled(true);
			toogleMouseEventCheckBox.setEnabled(true);
			// Enable keyboard setting
			toogleKeyboardEventCheckBox.setEnabled(true);
			stableKbCheckBox.setEnabled(true);
			timeoutSlider.setEnabled(stableKbCheckBox.isSelected());
			kbLayoutComboBox.setEnabled(true);

		} else {

			// Disable mouse setting
			if (absRadioButton != null)
				absRadioButton.setEnabled(false);
			if (norRadioButton != null)
				norRadioButton.setEnabled(false);
			if (smmRadioButton != null)
				smmRadioButton.setEnabled(false);
			toogleMouseEventCheckBox.setEnabled(false);
			// Disable keyboard setting
			toogleKeyboardEventCheckBox.setEnabled(false);
			stableKbCheckBox.setEnabled(false);
			timeoutSlider.setEnabled(false);
			kbLayoutComboBox.setEnabled(false);

		}

	}

	/**
	 * Rebuilds the texts from the UILang bundle. Each border is replaced by a new titled border
	 * with a null base, labels and buttons are retitled, and tab titles are set by index with an
	 * offset of one when the Display tab exists. The frame is then repacked to fit the new text
	 * lengths.
	 */
	public void changeUILanguage() {

		super.changeUILanguage();
		// change UI language
		ResourceBundle bundle = ResourceBundle
				.getBundle("tw.com.evvelio.bean.UILang");

		scalePanel.setBorder(BorderFactory.createTitledBorder(null,
				bundle.getString("op.pe.dp.displayScale"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		brightnessPanel.setBorder(BorderFactory
				.createTitledBorder(null, bundle
						.getString("op.pe.dp.brightness"),
						TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION));

		if (compressionPanel != null)
			compressionPanel.setBorder(BorderFactory.createTitledBorder(null,
				bundle.getString("op.pe.dp.compression"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		if (mouseModePanel != null)
			mouseModePanel.setBorder(BorderFactory.createTitledBorder(null,
					bundle.getString("op.pe.in.mouseSettings"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION));

		kbLayoutLabel.setText(bundle
				.getString("op.pe.in.keyboardLayout"));

		keyboardModePanel.setBorder(BorderFactory.createTitledBorder(null,
				bundle.getString("op.pe.in.keyboardSettings"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		if (qualityPanel != null)
			qualityPanel.setBorder(BorderFactory.createTitledBorder(null,
					bundle.getString("op.pe.dp.imageQuality"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION));

		langSelectionPanel.setBorder(BorderFactory.createTitledBorder(null,
				bundle.getString("menu.languageSetting"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		fpsControlPanel.setBorder(BorderFactory.createTitledBorder(null,
				bundle.getString("op.pe.dp.performance"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		scaleLowLabel.setText(bundle.getString("op.pe.dp.low"));

		scaleHighLabel.setText(bundle.getString("op.pe.dp.high"));

		if (qualityLowLabel != null)
			qualityLowLabel.setText(bundle.getString("op.pe.dp.low"));

		if (qualityHighLabel != null)
			qualityHighLabel.setText(bundle.getString("op.pe.dp.high"));

		stableKbCheckBox.setText(bundle
				.getString("op.pe.in.repeatKeyTimeout"));

		okButton.setText(bundle.getString("ui.ok"));

		cancelButton.setText(bundle.getString("ui.cancel"));

		// the Display tab is there only when the video can be adjusted
		int inputTab = adjustVideo ? 1 : 0;

		if (adjustVideo)
			tabbedPane.setTitleAt(0, bundle.getString("op.pe.dp.display"));

		tabbedPane.setTitleAt(inputTab, bundle.getString("op.pe.in.input"));

		tabbedPane.setTitleAt(inputTab + 1, bundle.getString("op.pe.wd.window"));

		tabbedPane.setTitleAt(inputTab + 2,
				bundle.getString("op.pe.vs.videoStream"));

		tabbedPane.setTitleAt(inputTab + 3,
				bundle.getString("op.pe.st.sessionTimeout"));

		tabbedPane.setTitleAt(inputTab + 4, bundle.getString("op.pe.dl.debugLog"));

		if (absRadioButton != null)
			absRadioButton.setText(bundle
					.getString("op.pe.in.absoluteMouse"));

		if (norRadioButton != null)
			norRadioButton.setText(bundle
					.getString("op.pe.in.relativeMouse"));

		if (smmRadioButton != null)
			smmRadioButton.setText(bundle
					.getString("op.pe.in.singleMouse"));

		toogleMouseEventCheckBox.setText(bundle
				.getString("op.pe.in.enableMouseInput"));
		toogleKeyboardEventCheckBox.setText(bundle
				.getString("op.pe.in.enableKeyboardInput"));

		fpsControlCheckBox.setText(bundle.getString("op.pe.dp.enableFPS"));

		fpsUnitLabel.setText(bundle.getString("op.pe.dp.FPS"));

		if (autoResizeCheckBox != null)
			autoResizeCheckBox.setText(bundle
					.getString("op.pe.wd.autoResizeWindow"));

		if (yuv420RadioButton != null)
			yuv420RadioButton.setText(bundle
					.getString("op.pe.dp.normalMode"));

		if (yuv444RadioButton != null)
			yuv444RadioButton.setText(bundle
					.getString("op.pe.dp.enhancedTextMode"));

		this.setTitle(bundle.getString("op.pe.dp.preference"));

		this.pack();
	}

	/**
	 * Copies the stored options into the widgets and writes nothing to optionInfo. The timeout
	 * slider gets its value in both keyboard modes, but its enabled state changes here only when
	 * video reports getKMEnabled true. Display controls are set only under adjustVideo, and a YUV
	 * or mouse mode outside the listed cases leaves the radio buttons as they were.
	 */
	public void processOptionInfo() {
		fpsControlCheckBox.setSelected(optionInfo.isFpsControl());
		fpsTextField.setText(Integer.toString(optionInfo.getFps()));
		toogleKeyboardEventCheckBox.setSelected(optionInfo
				.isToogleKeyboard());
		toogleMouseEventCheckBox.setSelected(optionInfo.isToogleMouse());
		if (optionInfo.getKeyboardMode() == KeyboardMode.STABLE) {
			stableKbCheckBox.setSelected(true);
			timeoutSlider.setValue(optionInfo.getRepeatKeyTimeout());
			if (video.getKMEnabled()) {
				timeoutSlider.setEnabled(true);
			}
		} else {
			stableKbCheckBox.setSelected(false);
			timeoutSlider.setValue(optionInfo.getRepeatKeyTimeout());
			if (video.getKMEnabled()) {
				timeoutSlider.setEnabled(false);
			}
		}
		scaleSlider.setValue(optionInfo.getImageScale());
		brightnessSlider.setValue(optionInfo.getBrightnessScale());
		// The stored brightness is also pushed to the video, so the picture matches the slider
		// before any OK.
		video.initBrightnessScale(optionInfo.getBrightnessScale());

		if (adjustVideo) {
			if (qualitySlider != null)
				qualitySlider.setValue(optionInfo.getImageQuality());
			switch (optionInfo.getYuvMode()) {
			case YUV420:
				if (yuv420RadioButton != null)
					yuv420RadioButton.setSelected(true);
				break;
			case YUV444:
				if (yuv444RadioButton != null)
					yuv444RadioButton.setSelected(true);
				break;
			default:
				break;
			}
			switch (optionInfo.getMouseMode()) {
			case ABSOLUTE:
				if (absRadioButton != null)
					absRadioButton.setSelected(true);
				break;
			case NORMAL:
				if (norRadioButton != null)
					norRadioButton.setSelected(true);
				break;
			case SINGLE:
				if (smmRadioButton != null)
					smmRadioButton.setSelected(true);
				break;
			default:
				break;
			}
		}
		if (autoResizeCheckBox != null)
			autoResizeCheckBox.setSelected(optionInfo.isAutoResizeWindow());
	}

	public JTabbedPane getTabbedPane() {

		return tabbedPane;
	}

	public JPanel getButtonPane() {

		return buttonPanel;
	}

	public SettingPanel getSettingPane() {

		return this.settingPane;
	}

	/**
	 * Hides the container four levels above the tabbed pane. For a component added to a Swing
	 * top-level window, that is the window itself. setVisible(false) keeps it for reuse, unlike
	 * dispose in windowClosing.
	 */
	private void closeOpPanelContainer() {

		tabbedPane.getParent().getParent().getParent().getParent()
				.setVisible(false);
	}

	/**
	 * Retitles the widgets from a second bundle, editing the existing TitledBorder objects in
	 * place. The casts hold for panels built in this class, because each one got a titled border
	 * in the constructor or from changeUILanguage. The timeout labels are rebuilt with the
	 * bundle's unit, and the table is set again so the slider shows them.
	 */
	@Override
	public void reloadText() {
		ResourceBundle bundle = ResourceBundle
				.getBundle("tw.com.evvelio.ikvm.impl.huawei.bundle.OptionFrameStrings");

		setTitle(bundle.getString("title"));

		// the Display tab is there only when the video can be adjusted
		int inputTab = adjustVideo ? 1 : 0;
		if (adjustVideo)
			tabbedPane.setTitleAt(0, bundle.getString("tab.display"));
		tabbedPane.setTitleAt(inputTab, bundle.getString("tab.input"));
		// Index inputTab + 1 is the tab added right after Input in the constructor.
		tabbedPane.setTitleAt(inputTab + 1, bundle.getString("tab.Video"));

		((TitledBorder) scalePanel.getBorder()).setTitle(bundle
				.getString("panel.displayScale"));
		((TitledBorder) brightnessPanel.getBorder()).setTitle(bundle
				.getString("panel.brightness"));

		if (compressionPanel != null)
			((TitledBorder) compressionPanel.getBorder()).setTitle(bundle
					.getString("panel.compression"));
		if (qualityPanel != null)
			((TitledBorder) qualityPanel.getBorder()).setTitle(bundle
					.getString("panel.imageQuality"));

		if (qualityLowLabel != null)
			qualityLowLabel.setText(bundle
					.getString("slider.imageQuality.low"));
		if (qualityHighLabel != null)
			qualityHighLabel.setText(bundle
					.getString("slider.imageQuality.high"));
		if (yuv420RadioButton != null)
			yuv420RadioButton.setText(bundle
					.getString("radioButton.normalMode"));
		if (yuv444RadioButton != null)
			yuv444RadioButton.setText(bundle
					.getString("radioButton.enhancedTextMode"));

		scaleLowLabel.setText(bundle.getString("slider.displayScale.low"));
		scaleHighLabel.setText(bundle.getString("slider.displayScale.high"));
		if (mouseModePanel != null)
			((TitledBorder) mouseModePanel.getBorder()).setTitle(bundle
					.getString("panel.mouseSettings"));
		toogleMouseEventCheckBox.setText(bundle
				.getString("checkBox.enableMouseInput"));
		((TitledBorder) keyboardModePanel.getBorder()).setTitle(bundle
				.getString("panel.keyboardSettings"));
		toogleKeyboardEventCheckBox.setText(bundle
				.getString("checkBox.enableKeyboardInput"));
		stableKbCheckBox.setText(bundle.getString("checkBox.enableRepeatKey"));

		((TitledBorder) videoStreamCtrlTabPanel.getBorder()).setTitle(bundle
				.getString("panel.flowControl"));
		enableLanFlowCtrl.setText(bundle.getString("checkBox.enableFlowControl"));
		lanSpeedLabel.setText(bundle.getString("comboBox.speed"));

		okButton.setText(bundle.getString("button.ok"));
		cancelButton.setText(bundle.getString("button.cancel"));

		String unit = bundle.getString("slider.unit");
		// put replaces the earlier label at the same key, so the marks stay at 0, 500 and 1000; a
		// unit of "ms" gives "500ms".
		LabelTable.put(Integer.valueOf(0), new JLabel("0" + unit));
		LabelTable.put(Integer.valueOf(500), new JLabel("500" + unit));
		LabelTable.put(Integer.valueOf(1000), new JLabel("1000" + unit));

		timeoutSlider.setLabelTable(LabelTable);
		this.pack();

	}

	/**
	 * Moves keyboard focus to the tabbed pane on every tab switch. The cast holds because only
	 * tabbedPane registers this listener.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {

		((JTabbedPane) e.getSource()).requestFocus();

	}

	/**
	 * Handles OK, Cancel and the repeat-key check box. A button is identified by its component
	 * name; any other source keeps the "other class" marker. changeidx stays 0 unless a known
	 * keyboard layout is picked, and OK finally passes it to video.reloadKeyboard.
	 */
	public void actionPerformed(ActionEvent actionevent) {

		int changeidx = 0;
		String button = "other class";

		// Compares runtime classes, so only a plain JButton source has its name read; check boxes
		// fail this test.
		if (actionevent.getSource().getClass() == okButton.getClass()) {

			button = ((JButton) actionevent.getSource()).getName();

		}

		if (button.equals("OK")) {

			// Both fields are checked before anything is saved, so a refused OK leaves optionInfo
			// untouched and the window open. An FPS of "" or "0" shows the error.
			if (fpsTextField.getText().isEmpty()
					|| Integer.parseInt(fpsTextField.getText()) == 0) {

				ResourceBundle bundle = ResourceBundle
						.getBundle("tw.com.evvelio.bean.UILang");

				JOptionPane.showMessageDialog(this, bundle
						.getString("op.pe.dp.errFPS"), bundle
						.getString("dialog.error"), JOptionPane.ERROR_MESSAGE);

				return;

			} else if (sessionTimeoutTextField.getText().isEmpty()
					|| Integer.parseInt(sessionTimeoutTextField.getText()) < 0) {

				// Reached only with a valid FPS; an empty or negative session timeout is refused
				// in the same way.
				ResourceBundle bundle = ResourceBundle
						.getBundle("tw.com.evvelio.bean.UILang");

				JOptionPane.showMessageDialog(this, bundle
						.getString("op.pe.st.errSessionTimeout"), bundle
						.getString("dialog.error"), JOptionPane.ERROR_MESSAGE);

				return;

			}
			// Display
			optionInfo.setFpsControl(fpsControlCheckBox.isSelected());

			optionInfo.setFps(Integer.parseInt(fpsTextField.getText()));

			// Input Tab

			optionInfo.setToogleKeyboard(toogleKeyboardEventCheckBox.isSelected());

			optionInfo.setToogleMouse(toogleMouseEventCheckBox.isSelected());

			// The check box maps to the STABLE or NORMAL keyboard mode. The slider value is saved
			// either way, so a disabled slider still keeps its last timeout.
			if (stableKbCheckBox.isSelected()) {
				optionInfo.setKeyboardMode(KeyboardMode.STABLE);
			} else {
				optionInfo.setKeyboardMode(KeyboardMode.NORMAL);
			}
			optionInfo.setRepeatKeyTimeout(timeoutSlider.getValue());
			// Quality, YUV mode and mouse mode are saved only when video adjustment exists;
			// otherwise optionInfo keeps its previous values for them.
			if (adjustVideo && (qualitySlider != null)) {

				// The old quality and YUV mode are read before they are overwritten, so the change
				// flag compares old with new. A stored quality of 5 with the slider at 7 sets
				// ImageOptionChanged; 5 and 5 with the same mode leave the flag as it was.
				int currentFrameQuality = qualitySlider.getValue();

				int lastestQuality = optionInfo.getImageQuality();

				optionInfo
						.setImageQuality(qualitySlider.getValue());
				// Defaults to YUV420 when neither radio button is selected, and in that case
				// optionInfo's mode is not overwritten.
				YUVMode currentFrameYuvMode = YUVMode.YUV420;
				YUVMode lastestYuvMode = optionInfo.getYuvMode();
				if ((yuv420RadioButton != null)
						&& yuv420RadioButton.isSelected()) {
					currentFrameYuvMode = YUVMode.YUV420;
					optionInfo
							.setYuvMode(YUVMode.YUV420);
				} else if ((yuv444RadioButton != null)
						&& yuv444RadioButton.isSelected()) {
					currentFrameYuvMode = YUVMode.YUV444;
					optionInfo
							.setYuvMode(YUVMode.YUV444);
				}

				if (currentFrameQuality != lastestQuality) {

					optionInfo.setImageOptionChanged(true);

				} else if (!currentFrameYuvMode.equals(lastestYuvMode)) {

					optionInfo.setImageOptionChanged(true);

				}

				// set mouse mode
				if (norRadioButton != null && norRadioButton.isSelected()) {
					optionInfo.setMouseMode(MouseMode.NORMAL);
				} else if (absRadioButton != null
						&& absRadioButton.isSelected()) {
					optionInfo.setMouseMode(MouseMode.ABSOLUTE);
				} else if (smmRadioButton != null
						&& smmRadioButton.isSelected()) {
					optionInfo.setMouseMode(MouseMode.SINGLE);
				}
			}
			// session time

			if (sessionTimeoutEnable.isSelected()) {
				// A ticked session timeout saves the parsed field value and an unticked one saves
				// 0. That saved value is what sendScreenUILang sends below.
				optionInfo.setSessionTimeOut(Integer
						.parseInt(sessionTimeoutTextField.getText()));
			} else {
				optionInfo.setSessionTimeOut(0);
			}

			// debug log level

			saveLogLevelIndex = logLevelBox.getSelectedIndex() - 1;
			// The stored level is the combo index minus one, so the first entry gives -1 and the
			// third gives 1.
			optionInfo.setDebugLevel(saveLogLevelIndex);
			setDebugLogLevel(saveLogLevelIndex);

			// keyboard layout selection

			kbLayoutSelect = kbLayoutComboBox.getSelectedIndex();

			org_kb_lang_idx = kbLayoutSelect;

			video.sendScreenUILang(org_lang_type_idx, kbLayoutSelect,
					optionInfo.getSessionTimeOut());

			// Maps the combo index to a Locale, a keyboard index for video.reloadKeyboard and a
			// radio button on the video's keyboard panel. Several indexes share Locale.ENGLISH and
			// differ only in changeidx; for example, index 2 gives Locale.JAPAN and changeidx 4.
			// An index outside 0 to 8, such as -1 when nothing is selected, sets no Locale or
			// radio button and leaves changeidx at 0.
			switch (kbLayoutSelect) {
			case 0:
				optionInfo.setKbLayout(Locale.ENGLISH);
				changeidx = 1;
				video.kb.mKeyboardPanel.rb10.setSelected(true);
				break;

			case 1:
				optionInfo.setKbLayout(Locale.ENGLISH);
				changeidx = 3;
				video.kb.mKeyboardPanel.rb12.setSelected(true);
				break;

			case 2:
				optionInfo.setKbLayout(Locale.JAPAN);
				changeidx = 4;
				video.kb.mKeyboardPanel.rb13.setSelected(true);
				break;

			case 3:
				optionInfo.setKbLayout(Locale.GERMANY);
				changeidx = 5;
				video.kb.mKeyboardPanel.rb14.setSelected(true);
				break;

			case 4:
				optionInfo.setKbLayout(Locale.FRENCH);
				changeidx = 6;
				video.kb.mKeyboardPanel.rb15.setSelected(true);
				break;

			case 5:
				optionInfo.setKbLayout(Locale.ENGLISH);
				changeidx = 7;
				video.kb.mKeyboardPanel.rb16.setSelected(true);
				break;

			case 6:
				optionInfo.setKbLayout(Locale.ENGLISH);
				changeidx = 8;
				video.kb.mKeyboardPanel.rb17.setSelected(true);
				break;

			case 7:
				optionInfo.setKbLayout(Locale.ENGLISH);
				changeidx = 9;
				video.kb.mKeyboardPanel.rb18.setSelected(true);
				break;

			case 8:
				optionInfo.setKbLayout(Locale.UK);
				changeidx = 10;
				video.kb.mKeyboardPanel.rb19.setSelected(true);
				break;

			default:

				break;
			}

			// These inherited calls apply the language and video stream speed choices from the
			// other tabs.
			setNewLang();

			setVideoStreamSpeed();

			optionInfo.setImageScale(scaleSlider.getValue());

			optionInfo.setBrightnessScale(brightnessSlider.getValue());

			// The brightness is pushed to the video as well as stored.
			video.reloadBrightnessScale(brightnessSlider.getValue());

			if (autoResizeCheckBox != null) {

				optionInfo.setAutoResizeWindow(autoResizeCheckBox.isSelected());

			}

			// Set last, after every value above has been written into optionInfo.
			optionInfo.setOptionChanged(true);

			closeOpPanelContainer();

			// The window is already hidden when the keyboard is reloaded with changeidx.
			video.reloadKeyboard(changeidx);

		} else if (button.equals("Cancel")) {
			// Cancel writes nothing into optionInfo. It calls the inherited restore methods for
			// language, stream speed and log level, hides the window and resets the layout combo
			// box.
			BackToCurrentLang();
			resotreVideoStreamSpeed();
			restoreDebugLogLevel();

			closeOpPanelContainer();

			restorekbLayoutComboBox();

		} else if (button.equals("other class")
				&& actionevent.getSource().equals(stableKbCheckBox)) {

			// The slider follows the check box only while video reports getKMEnabled true;
			// otherwise it stays disabled whatever the check box shows.
			if (stableKbCheckBox.isSelected() && video.getKMEnabled()) {

				timeoutSlider.setEnabled(true);

			} else {

				timeoutSlider.setEnabled(false);

			}
		}

	}

	@Override
	public void windowActivated(WindowEvent arg0) {

	}

	@Override
	public void windowClosed(WindowEvent arg0) {

	}

	/**
	 * Closing from the title bar disposes the frame, whereas OK and Cancel only hide it.
	 */
	@Override
	public void windowClosing(WindowEvent arg0) {
		dispose();
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {

	}

	@Override
	public void windowIconified(WindowEvent arg0) {

	}

	@Override
	public void windowOpened(WindowEvent arg0) {

	}
}
