/*
 * Builds the contents of an options window with four panels (display language, LAN flow control
 * speed, session timeout and debug log level) plus a keyboard layout combo box. The constructor
 * creates every panel. setNewLang, setVideoStreamSpeed and setDebugLogLevel read the controls and
 * push the result to the parent Viewer's video pane or to the static log filter. The save fields
 * and the Back/restore methods put the controls back to the last applied state. changeUILanguage
 * relabels everything from the UILang resource bundle and works only after the constructor, since
 * it touches every panel. The order of items in each combo box is the index contract these methods
 * share.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.ikvm.bean.OptionInfo;
import tw.com.evvelio.ikvm.util.NumberOnlyKeyAdapter;
import tw.com.evvelio.util.Log;

public class OptionFrame extends JFrame {

  /**
   * Must be a Viewer for setNewLang and setVideoStreamSpeed, which cast it before reaching the
   * video pane.
   */
  JFrame parent;
  InfoRepository infoRepository;
  OptionInfo optionInfo;
  boolean adjustVideo;
  JPanel languageTabPanel;

  JPanel langSelectionPanel;
  JComboBox langBox;
  JLabel langLabel;
  String[] UIString;
  /**
   * Set true by any item event on langBox, including programmatic selection; it is reset only when
   * the language panel is built.
   */
  boolean langChanged;
  /**
   * Last applied language index; BackToCurrentLang returns langBox to it, and updateLangSelect
   * overwrites it.
   */
  int saveLangSelectedIndex;
  
  public int kbLayoutSelect;	
	
  JPanel sesstionTabPanel;
  JPanel sessionPanel;
  JCheckBox sessionTimeoutEnable;
  JTextField sessionTimeoutTextField;
  
  JPanel logTabPanel;
  JPanel logPanel;
  JComboBox logLevelBox;
  boolean LogLevelChanged;
  /**
   * Level code read from the log filter when the log panel is built; restoreDebugLogLevel
   * reapplies it.
   */
  int saveLogLevelIndex;
  
  
  JPanel videoStreamCtrlTabPanel;
  private JPanel speedPanel;
  private JPanel streamSelectionPanel;
  private JComboBox lanSpeedBox;
  protected JLabel lanSpeedLabel;
  protected JCheckBox enableLanFlowCtrl;
  
  /**
   * Written by SetLangTypeIdxFromServer and setNewLang; setNewLang acts only when langBox's
   * selection differs from it, and until either method runs it holds 0xFF.
   */
  public int org_lang_type_idx = 0xFF;
  /**
   * Passed unchanged by setNewLang to sendScreenUILang as the keyboard argument.
   */
  public int org_kb_lang_idx = 0;
  /**
   * Flow control state last applied by setVideoStreamSpeed; resotreVideoStreamSpeed puts the
   * checkbox back to it.
   */
  private boolean isLanFlowCtrl;
  /**
   * Speed index last applied while flow control was on; it stays 0 until then, so
   * BackToCurrentVideoStreamSpeed would select the first speed.
   */
  int saveVideoStreamSpeedIndex;
  /**
   * Position matters: setVideoStreamSpeed turns index 0, 1 and 2 of this list into its three fixed
   * delay values.
   */
  private String[] lanSpeedType = {"256K Cable/DSL","T1", "T2"};
  public JComboBox kbLayoutComboBox;
  /**
   * Raw keyboard code last given to setkbLayoutComboBox, kept so restorekbLayoutComboBox can
   * reselect it after changeUILanguage rebuilds the list.
   */
  private int k_nLanguage;
  
  
  /**
   * These indices follow the order of the kbLayoutComboBox items and of the bundle keys in
   * changeUILanguage; reordering one list without the others breaks the mapping.
   */
  public static final int kbOptENGLISH = 0;
  public static final int kbOptChineseTW = 1;
  public static final int kbOptJAPAN = 2;
  public static final int kbOptGERMANY = 3;
  public static final int kbOptFrench = 4;
  public static final int kbOptSpanish = 5;
  public static final int kbOptKorea = 6;
  public static final int kbOptItalian = 7;
  public static final int kbOptUK = 8;
  
  
  OptionFrame(JFrame parent, InfoRepository infoRepository, OptionInfo optionInfo, boolean adjustVideo) {
    super();
    setTitle("Options");
    this.parent = parent;
    this.infoRepository = infoRepository;
    this.optionInfo = optionInfo;
    this.adjustVideo = adjustVideo;
    // English labels only until changeUILanguage replaces them with bundle text in the same order.
    kbLayoutComboBox = new JComboBox(new String[] { "English (US)", "Chinese (traditional)", "Japanese", "German", "French", "Spanish", "Korean", "Italian", "English (UK)" });
	    
    // Each builder assigns the fields that changeUILanguage later dereferences, so all four must
    // run here.
    constructLangPanel();
    constructVideoStreamCtrlPanel();
    constructSessionTimeoutPanel();
    constructDebugLogPanel();
    
  }

  public void setInputDisabled(boolean flag) {
  }

  /**
   * Stores both indices without touching any control; the language index becomes the value
   * setNewLang compares against.
   */
  public void SetLangTypeIdxFromServer(int lang_type_idx, int kb_lang_idx) {
    org_lang_type_idx = lang_type_idx;
    org_kb_lang_idx = kb_lang_idx;
  }
  
  public void processOptionInfo() {
  }

  public JTabbedPane getTabbedPane() {
    return new JTabbedPane();
  }

  public JPanel getButtonPane() {
    return new JPanel();
  }

  /**
   * Builds a new SettingPanel on every call rather than reusing one.
   */
  public SettingPanel getSettingPane() {
    return new SettingPanel(parent, this, optionInfo);
  }

  public boolean isFrameVisible() {
    return false;
  }
  
  public void changeUILanguage() {
	// Loads UILang for the default locale; a missing bundle or key throws MissingResourceException
	// and stops the relabelling partway.
	ResourceBundle bundle = ResourceBundle.getBundle("tw.com.evvelio.bean.UILang");
	String kb_multi_lang_str[] = {
			   bundle.getString(    "vk.English(US)KB"),
			   bundle.getString(    "vk.ChineseKB"),
			   bundle.getString(    "vk.JapaneseKB"),
			   bundle.getString(    "vk.GermanKB"),
			   bundle.getString(    "vk.FrenchKB"),
			   bundle.getString(    "vk.SpanishKB"),
			   bundle.getString(    "vk.KoreanKB"),
			   bundle.getString(    "vk.ItalianKB"),
			   bundle.getString(    "vk.English(UK)KB")
	   };		   
	// The rebuild does not keep the current keyboard selection; restorekbLayoutComboBox can
	// reselect it from k_nLanguage.
	kbLayoutComboBox.removeAllItems();		   
	for (String lang : kb_multi_lang_str) {
			kbLayoutComboBox.addItem(lang);
	}	    
	  String initDebugLevelMultiLang[] = {
			  bundle.getString(    "op.pe.dl.disabled"), //DISABLED
				 bundle.getString(    "op.pe.dl.emergency"), //eMERGENCY
				 bundle.getString(    "op.pe.dl.alert"), //aLERT
				 bundle.getString(    "op.pe.dl.critical"), //cRITICAL
				 bundle.getString(    "op.pe.dl.error"), //eRROR
				 bundle.getString(    "op.pe.dl.warning"), //wARNING
				 bundle.getString(    "op.pe.dl.notice"), //nOTICE
				 bundle.getString(    "op.pe.dl.info"), //iNFO
				 bundle.getString(    "op.pe.dl.debug") //dEBUG				 
	   };			
	// Saved before removeAllItems clears the selection and reapplied afterwards; the translated
	// items keep the English order, so the same index names the same level.
	int logLevelIndex = logLevelBox.getSelectedIndex();
	logLevelBox.removeAllItems();		   
	for (String debuglevel : initDebugLevelMultiLang) {
		logLevelBox.addItem(debuglevel);
	}	
	logLevelBox.setSelectedIndex(logLevelIndex);
	videoStreamCtrlTabPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString(    "op.pe.vs.LanFlowControl"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	enableLanFlowCtrl.setText(bundle.getString(    "op.pe.vs.enableFlowControl"));
	lanSpeedLabel.setText(bundle.getString(    "op.pe.vs.speed"));
	  
	sesstionTabPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString(    "op.pe.st.sessionTimeoutOption"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	sessionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString(    "op.pe.st.timeout"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	sessionTimeoutEnable.setText(bundle.getString(    "op.pe.st.enableSessionTimeout"));
	  
	logTabPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString(    "op.pe.dl.debugLogLevel"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	logPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString(    "op.pe.dl.logLevel"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	// Pins the preferred size to the panel's current width and height, so new border titles do not
	// resize it; before the panel is laid out both are 0.
	logPanel.setPreferredSize(new Dimension(logPanel.getWidth() ,logPanel.getHeight() ));
  }
  
  private void constructLangPanel() {
    
    langChanged = false;

    languageTabPanel = new JPanel();
    languageTabPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Language Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));

    langSelectionPanel = new JPanel(new GridLayout(3, 1));

    // The position of each item from getLangType is the language index that setNewLang sends.
    langBox = new JComboBox(infoRepository.getLangType());

    // The box width comes from this prototype string rather than from the longest item.
    langBox.setPrototypeDisplayValue("xxxxxxxxxxxxxxxxxx");

    langBox.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        langChanged = true;
      }
    });

    langLabel = new JLabel("");
    
    langSelectionPanel.add(langLabel);
    langSelectionPanel.add(langBox);
    
    languageTabPanel.add(langSelectionPanel);
  }
  
  public void setNewLang()
  {
    Log.DLOG_INFO("setNewLang():");
    
    // Example: with org_lang_type_idx at 0xFF and index 2 selected, both stored indices become 2,
    // the video pane switches its UI language to 2 and sends 2 with org_kb_lang_idx and the
    // session timeout. Selecting the already applied index does nothing.
    if (org_lang_type_idx != langBox.getSelectedIndex()) {
    	org_lang_type_idx = langBox.getSelectedIndex();
    	
        saveLangSelectedIndex = langBox.getSelectedIndex();
    	
    	((Viewer) parent).getVideoPane().SetUILanguage(langBox.getSelectedIndex());					
    	((Viewer) parent).getVideoPane().sendScreenUILang(saveLangSelectedIndex, org_kb_lang_idx, optionInfo.getSessionTimeOut());    	
    }
  }
  
  public void BackToCurrentLang()
  {
	  // Cancel path: discards an unapplied choice by reselecting the last applied index, which
	  // fires the item listener.
	  langBox.setSelectedIndex(saveLangSelectedIndex);
  }
  
  public void updateLangSelect(int LangSelectIdx)
  {
    // Updates the saved index first, so a later BackToCurrentLang returns to this value.
    saveLangSelectedIndex = LangSelectIdx;  	  
    langBox.setSelectedIndex(saveLangSelectedIndex);  	
  }
  
  private void constructVideoStreamCtrlPanel() {
	  
	  // Flow control starts off both in this field and on the checkbox.
	  isLanFlowCtrl = false;
	  
 		videoStreamCtrlTabPanel = new JPanel();
 		videoStreamCtrlTabPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "LAN Flow Control", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	  streamSelectionPanel = new JPanel(new GridLayout(2, 1));
	  lanSpeedBox = new JComboBox(lanSpeedType);			  		
	  
	  lanSpeedBox.addItemListener(new ItemListener() {

	      public void itemStateChanged(ItemEvent e) {
	      }
	    });	  
	  enableLanFlowCtrl = new JCheckBox("Enable Flow Control");
	  lanSpeedLabel = new JLabel("Speed");
	  
	 
	  speedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	  speedPanel.add(lanSpeedLabel);
	  speedPanel.add(lanSpeedBox);

	  streamSelectionPanel.add(enableLanFlowCtrl);
   streamSelectionPanel.add(speedPanel);
   
   videoStreamCtrlTabPanel.add(streamSelectionPanel);			   
   // Keeps the speed box enabled only while flow control is checked, so a speed can be picked only
   // when it will be used.
   enableLanFlowCtrl.addActionListener(new java.awt.event.ActionListener() {

       public void actionPerformed(ActionEvent e) {

         if (e.getSource().equals(enableLanFlowCtrl)) {
        	 if(enableLanFlowCtrl.isSelected() == true )
           {
                lanSpeedBox.setEnabled(true);
                lanSpeedBox.repaint();                 
           }
        	else
           {
                lanSpeedBox.setEnabled(false);
                lanSpeedBox.repaint();               
           } 
         }
       }
     });

   
   /*Flow control starts unchecked, so the speed box starts disabled*/
   
   if(enableLanFlowCtrl.isEnabled() == true)
     {
   	  lanSpeedBox.setEnabled(false);
     }   
  }

  public void setVideoStreamSpeed() {

	  // Records the checkbox state as applied, so a later resotreVideoStreamSpeed can roll the
	  // checkbox back to it.
	  isLanFlowCtrl = enableLanFlowCtrl.isSelected();
	  enableLanFlowCtrl.setSelected(isLanFlowCtrl);
	  if(enableLanFlowCtrl.isSelected() == true )
	     {
	          lanSpeedBox.setEnabled(true);
	          lanSpeedBox.repaint();                 
	     }
	  else
	     {
	          lanSpeedBox.setEnabled(false);
	          lanSpeedBox.repaint();               
	     } 
	  
	  // With flow control off, 0 is always sent as the first setQosEvent argument, and
	  // saveVideoStreamSpeedIndex keeps its earlier value.
	  if(enableLanFlowCtrl.isSelected() == true )
	  {
		   saveVideoStreamSpeedIndex = lanSpeedBox.getSelectedIndex();
		   int nDelay = 0;
		   // Index 0 gives 32768, 1 gives 197632 and 2 gives 403456; any other index, such as -1
		   // with nothing selected, leaves nDelay at 0.
		   switch(saveVideoStreamSpeedIndex)
		   {
		   case 0:nDelay = 32768; break;
		   case 1:nDelay = 197632; break;
		   case 2:nDelay = 403456; break;
		   default: break;		   
		   }		   
		   ((Viewer) parent).getVideoPane().setQosEvent(nDelay, 0, 10);
		   Log.DLOG_INFO("setVideoStreamSpeed in Enable");
	  } 
	  else
	  {
		   ((Viewer) parent).getVideoPane().setQosEvent(0, 0, 10);
		   Log.DLOG_INFO("setVideoStreamSpeed in Disable");  
	  }
  }  
  
  public void resotreVideoStreamSpeed(){
	  
	  // Rolls the checkbox back to the last applied state and matches the speed box's enabled
	  // state to it, without sending anything.
	  enableLanFlowCtrl.setSelected(isLanFlowCtrl);
	  if(isLanFlowCtrl == true) {
		  lanSpeedBox.setEnabled(true);
		  Log.DLOG_INFO("resotreVideoStreamSpeed to Enable");  
	  }
	  else {
		  lanSpeedBox.setEnabled(false);
		  Log.DLOG_INFO("resotreVideoStreamSpeed to Disable");
	  }			 
  }
  
  public void BackToCurrentVideoStreamSpeed() {
    lanSpeedBox.setSelectedIndex(saveVideoStreamSpeedIndex);
}  
  
  
  public void reloadText() {
  }

  /**
   * Reapplies the stored code, for use after changeUILanguage has rebuilt the items.
   */
  public void restorekbLayoutComboBox() {
	    setkbLayoutComboBox(k_nLanguage);
	  }

	  public void setkbLayoutComboBox(int nLanguage){
		  
		  // The code is stored even when it maps to no item, and then the selection stays as it
		  // was. Example: code 5 selects index 3 (German), while code 2 or 11 changes nothing.
		  k_nLanguage = nLanguage;

		    /* keyboard language codes start at 1 and skip 2 */
		    if(k_nLanguage == 1)    		  	
		    	kbLayoutComboBox.setSelectedIndex(0); //English
		    else if(k_nLanguage == 3)
		    	kbLayoutComboBox.setSelectedIndex(1);
		    else if(k_nLanguage == 4)    		  	
		    	kbLayoutComboBox.setSelectedIndex(2);
		    else if(k_nLanguage == 5)    		  	
		    	kbLayoutComboBox.setSelectedIndex(3);
		    else if(k_nLanguage == 6)    		  	
		    	kbLayoutComboBox.setSelectedIndex(4);
		    else if(k_nLanguage == 7)    		  	
		    	kbLayoutComboBox.setSelectedIndex(5);
		    else if(k_nLanguage == 8)    		  	
		    	kbLayoutComboBox.setSelectedIndex(6);
		    else if(k_nLanguage == 9)    		  	
		    	kbLayoutComboBox.setSelectedIndex(7);
		    else if(k_nLanguage == 10)    		  	
		    	kbLayoutComboBox.setSelectedIndex(8);

		  }
  
  private void constructSessionTimeoutPanel() {
    
    sesstionTabPanel = new JPanel();
    sesstionTabPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Session Timeout Option:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));

    sessionTimeoutEnable = new JCheckBox("Enable Session Timeout");
    // The listener below checks this command, so the two strings must stay equal.
    sessionTimeoutEnable.setActionCommand("Enable Session Timeout");
    sessionTimeoutEnable.setEnabled(true);
    sessionTimeoutEnable.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Starts empty so an event from any other source matches no command and does nothing.
        String command = "";
        
        if (e.getSource().equals(sessionTimeoutEnable)) {
          command = e.getActionCommand();

          Log.DLOG_INFO("session timeout enable checkout box ActionPerformed: " + command);
        }

        if (command.equals("Enable Session Timeout")) {
          // Checking refills the field from optionInfo; unchecking writes 0 into the field but
          // leaves optionInfo unchanged.
          if (sessionTimeoutEnable.isSelected()) {
            sessionTimeoutTextField.setText(Integer.toString(optionInfo.getSessionTimeOut()));
          } else {
            sessionTimeoutTextField.setText("0");
          }
        }
      }
    });
    
    sessionTimeoutTextField = new JTextField("");
    sessionTimeoutTextField.setColumns(7);
    sessionTimeoutTextField.setDocument(new JTextFieldLimit(7));
    sessionTimeoutTextField.addKeyListener(NumberOnlyKeyAdapter.getInstance());
    sessionTimeoutTextField.setHorizontalAlignment(JTextField.LEFT);
    
    sessionPanel = new JPanel(new GridLayout(2, 1));
    sessionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Timeout", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
    sessionPanel.add(sessionTimeoutEnable);
    sessionPanel.add(sessionTimeoutTextField);
    
    sesstionTabPanel.add(sessionPanel);

  }
  
  public void restoreSessionTimeout(int nSessionTimeoutMins)
  {
    /* optionInfo.getSessionTimeOut() unit:mins */
    
    Log.DLOG_INFO("restoreSessionTimeout() Session Timeout (mins):" + nSessionTimeoutMins);
    // Writing optionInfo too means a later re-check of the box refills this same number. Only
    // positive values check the box: 30 checks it, while 0 or -5 leaves it unchecked, although the
    // field still shows the number.
    optionInfo.setSessionTimeOut(nSessionTimeoutMins);    
    sessionTimeoutTextField.setText(Integer.toString(nSessionTimeoutMins));
    
    if (nSessionTimeoutMins <= 0) {
      sessionTimeoutEnable.setSelected(false);

      return;
    } else {
      sessionTimeoutEnable.setSelected(true);
      return;
    }
  }
  
  private void constructDebugLogPanel() {
	    
	    // Read once at construction; later filter changes do not update it.
	    saveLogLevelIndex = Log.LogLevelFilter.getLevelCode();  
	    logTabPanel = new JPanel();
	    logTabPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Debug Log Level", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));

        String initDebugLevelStr[] = {
            "DISABLED", //DISABLED
            "EMERGENCY", //eMERGENCY
            "ALERT", //aLERT
            "CRITICAL", //cRITICAL
            "Error", //eRROR
            "WARNING", //wARNING
            "NOTICE", //nOTICE
            "INFO", //iNFO
            "DEBUG", //dEBUG
        };      
      logLevelBox = new JComboBox(initDebugLevelStr);
      logLevelBox.addItemListener(new ItemListener() {

        public void itemStateChanged(ItemEvent e) {
        }
      });
      
      // Index 0 of the box is DISABLED, so the saved code is shifted by one, e.g. code 3 selects
      // index 4.
      logLevelBox.setSelectedIndex(saveLogLevelIndex + 1);
	    
      logPanel = new JPanel(new GridLayout(1, 1));
      logPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Log Level", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
      logPanel.add(logLevelBox);
      
      logTabPanel.add(logPanel);
	  }
  
  public void setDebugLogLevel(int nLogLevel) {
	    
	    Log.DLOG_INFO("setDebugLogLevel() LogLevel:" + nLogLevel);
	    
        // Codes 0 through 7 run from emergency to debug; any other value, for example -1 or 8,
        // disables logging.
        switch (nLogLevel) {
        
       	case 0: 
            Log.LogLevelFilter = Log.LogLevel.LOG_EMERG;
        	break;
        case 1: 
            Log.LogLevelFilter = Log.LogLevel.LOG_ALERT;
        	break;
        case 2: 
            Log.LogLevelFilter = Log.LogLevel.LOG_CRIT;
        	break;
        case 3: 
            Log.LogLevelFilter = Log.LogLevel.LOG_ERR;
        	break;
        case 4: 
            Log.LogLevelFilter = Log.LogLevel.LOG_WARNING;
        	break;
        case 5: 
            Log.LogLevelFilter = Log.LogLevel.LOG_NOTICE;
        	break;
        case 6: 
            Log.LogLevelFilter = Log.LogLevel.LOG_INFO;
        	break;            	
        case 7: 
            Log.LogLevelFilter = Log.LogLevel.LOG_DEBUG;
        	break;
        default: 
            Log.LogLevelFilter = Log.LogLevel.LOG_DISABLED;
        	break; 
        }
  }
  
  public void restoreDebugLogLevel() {
	    
	    Log.DLOG_INFO("restoreDebugLogLevel() LogLevel:" + saveLogLevelIndex);
	    // Reapplies the code saved at construction, undoing any setDebugLogLevel call made since.
	    setDebugLogLevel(saveLogLevelIndex);
  }
}
