/*
 * Supplies the user-interface text as a ListResourceBundle. getContents returns key/value rows
 * that ResourceBundle lookups turn into a map from keys such as "login.title" to display strings.
 * Key prefixes group entries by screen or menu: ui, login, menu, vm, vk, mr, op.hk, op.pe, ul, ct,
 * pc, ex, osd and dialog. Every value here is English text. With no locale suffix in its name, the
 * class acts as the base bundle for its name. ResourceBundle.getBundle then falls back to it when
 * no locale-specific bundle matches the requested Locale, or the default Locale, which
 * ConnInfo.setLangStr changes.
 */
package tw.com.evvelio.bean;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle calls getContents on first lookup and caches the rows in a map for later
 * calls. If a key appears twice, the later row replaces the earlier one. A null key or value
 * causes a NullPointerException when the rows are loaded.
 */
public class UILang extends ListResourceBundle
{

	/**
	 * Each row must be exactly a String key followed by its value. Keys are case-sensitive, so
	 * "vm.CDROM&ISO" and "vm.cdrom" are separate entries. getString on a key missing here, and
	 * missing from any parent bundle, throws MissingResourceException rather than returning null.
	 */
	@Override
	protected Object[][] getContents() {
		
		// Keys may contain characters such as '&', '(' and ')', as in "vk.English(US)KB", because
		// they are plain Java strings and not properties-file syntax. Renaming a key here breaks
		// every lookup that uses the old name, and lookups fail only at run time.
		return new Object[][] { 
		        // UI
		        {"ui.yes", "Yes"},
				{"ui.no", "No"},
				{"ui.ok", "OK"},
				{"ui.cancel", "Cancel"},
		        // Login window
				{"login.title", "iKVM Login"},
				{"login.username", "Username:"},
				{"login.password", "Password:"},
				{"login.login", "Login"},
		        // menu
				{"menu.virtualMedia", "Virtual Media"},
		        // virtual storage
				{"vm.virtualStorage", "Virtual Storage"},
				{"vm.device1", "Device1"},
				{"vm.device2", "Device2"},
				{"vm.device3", "Device3"},
				{"vm.device4", "Device4"},
				{"vm.settingsDevice1", "Settings for Device1"},
				{"vm.settingsDevice2", "Settings for Device2"},
				{"vm.settingsDevice3", "Settings for Device3"},
				{"vm.settingsDevice4", "Settings for Device4"},
				{"vm.logicalDriveType", "Logical Drive Type"},
				{"vm.imagePath", "Image File Name and Full Path"},
				{"vm.openImage", "Open Image"},
				{"vm.refresh", "Refresh"},
				{"vm.plugIn", "Plug in"},
				{"vm.plugOut", "Unplug"},
				{"vm.connectionHistory", "Connection Status History"},
				{"vm.USBFloppyFlash", "USB Floppy&Flash"},
				{"vm.CDROM&ISO", "CDROM&ISO"},
				{"vm.noSelect", "No Select"},
				{"vm.isoFile", "ISO File"},
				{"vm.imaImgFile", "IMA/IMG File"},
				{"vm.uploadIma", "Upload IMA"},
				{"vm.webIso", "Web ISO"},
				{"vm.folder", "Folder"},
				{"vm.hdImage", "HD Image"},
				{"vm.hdd", "HDD"},
				{"vm.flash", "Flash"},
				{"vm.cdrom", "CDROM"},
				
			    // virtual keyboard
				{"vk.virtualKeyboard", "Virtual Keyboard"},
				{"vk.English(US)KB", "English(US) keyboard"},
				{"vk.ChineseKB", "Chinese(traditional) keyboard"},
				{"vk.JapaneseKB", "Japanese keyboard"},
				{"vk.GermanKB", "German keyboard"},
				{"vk.FrenchKB", "French keyboard"},
				{"vk.SpanishKB", "Spanish keyboard"},
				{"vk.KoreanKB", "Korean keyboard"},
				{"vk.ItalianKB", "Italian keyboard"},
				{"vk.English(UK)KB", "English(UK) keyboard"},
				
		        // macro
				{"menu.macro", "Macro"},
				{"mr.holdRightAltKey", "Hold Right Alt Key"},
				{"mr.holdLeftAltKey", "Hold Left Alt Key"},
				{"mr.rightWindowKey", "Right Window Key"},
				{"mr.leftWindowKey", "Left Window Key"},
				{"mr.holdDown", "Hold down"},
				{"mr.pressRelease", "Press and Release"},
				{"mr.space", "Space"},
				{"mr.enter", "Enter"},
				{"mr.hyphen", "Hyphen"},		
				
		        // option
				{"menu.options", "Options"},
				
				// hot key
				{"op.hk.hotkeySettings", "Hotkey Settings"},
				{"op.hk.hotkeys", "Hotkeys"},
				{"op.hk.keyboardMonitor", "Keyboard Monitor"},
				{"op.hk.start", "Start"},
				{"op.hk.stop", "Stop"},
				{"op.hk.assign", "Assign"},
				{"op.hk.close", "Close"},
				{"op.hk.default", "Default"},
				{"op.hk.adjustMouse", "Adjust Mouse"},
				{"op.hk.exitRemoteLocation", "Exit Remote Location"},
				{"op.hk.fullScreenMode", "Full-Screen Mode"},
				{"op.hk.refreshScreen", "Refresh screen"},
				{"op.hk.sendCtrlAltDel", "Send Ctrl+Alt+Del"},
				{"op.hk.toggleMouseDisplay", "Toggle Mouse Display"},
				{"op.hk.toggleUIDisplay", "Toggle UI Display"},
				
				// preference
				{"op.pe.dp.preference", "Preference"},
				{"op.pe.dp.display", "Display"},
                {"op.pe.dp.performance", "Performance"},
				{"op.pe.dp.enableFPS", "Enable FPS Control"},
				{"op.pe.dp.FPS", "frame per second (FPS)"},
				{"op.pe.dp.errFPS", "FPS cannot be zero or empty"},
				{"op.pe.dp.brightness", "Brightness"},
				{"op.pe.dp.imageQuality", "Image Quality"},
				{"op.pe.dp.displayScale", "Display Scale"},
				{"op.pe.dp.compression", "Compression"},
				{"op.pe.dp.normalMode", "Normal Mode"},
				{"op.pe.dp.enhancedTextMode", "Enhanced Text Mode"},
				{"op.pe.dp.low", "Low"},
				{"op.pe.dp.high", "High"},
				{"op.pe.in.input", "Input"},
				{"op.pe.in.mouseSettings", "Mouse Settings"},
				{"op.pe.in.enableMouseInput", "Enable Mouse Input"},
				{"op.pe.in.absoluteMouse", "Absolute Mouse (Windows, Ubuntu, RHEL 6.x, SLES 12 and later)"},
				{"op.pe.in.relativeMouse", "Relative Mouse (Rest of the Linux)"},
				{"op.pe.in.singleMouse", "Single Mouse"},
				{"op.pe.in.keyboardSettings", "Keyboard Settings"},
				{"op.pe.in.enableKeyboardInput", "Enable Keyboard Input"},
				{"op.pe.in.keyboardLayout", "Keyboard layout"},
				{"op.pe.in.repeatKeyTimeout", "Repeat Key Timeout"},
				{"op.pe.wd.window", "Window"},
				{"op.pe.wd.autoResizeWindow", "Auto-resize window"},
				{"op.pe.vs.videoStream", "Video Stream"},
				{"op.pe.vs.LanFlowControl", "LAN Flow Control"},
				{"op.pe.vs.enableFlowControl", "Enable Flow Control"},
				{"op.pe.vs.speed", "Speed"},
				{"op.pe.st.sessionTimeout", "Session Timeout"},
				{"op.pe.st.sessionTimeoutOption", "Session Timeout Option"},
				{"op.pe.st.timeout", "Timeout"},
				{"op.pe.st.enableSessionTimeout", "Enable Session Timeout"},
				{"op.pe.st.errSessionTimeout", "Session Timeout cannot be empty"},
				{"op.pe.dl.debugLog", "Debug Log"},
				{"op.pe.dl.debugLogLevel", "Debug Log Level"},
				{"op.pe.dl.logLevel", "Log Level"},
				{"op.pe.dl.disabled", "DISABLED"},
				{"op.pe.dl.emergency", "EMERGENCY"},
				{"op.pe.dl.alert", "ALERT"},
				{"op.pe.dl.critical", "CRITICAL"},
				{"op.pe.dl.error", "Error"},
				{"op.pe.dl.warning", "WARNING"},
				{"op.pe.dl.notice", "NOTICE"},
				{"op.pe.dl.info", "INFO"},
				{"op.pe.dl.debug", "DEBUG"},
				
				// others
				{"op.fullScreenMode", "Full-Screen Mode"},
				{"op.leaveFullScreen", "Leave Full Screen Mode"},
				{"op.OSDUIStyle", "OSD UI Style"},
				{"op.hotplug", "Keyboard Mouse Hotplug"},
				
		        // user list
				{"menu.userlist", "User List"},
				{"ul.showUserlist", "Show User List"},
				{"ul.id", "ID"},
				{"ul.userName", "User Name"},
				{"ul.IPAddress", "IP Address"},
				{"ul.action", "Action"},
				{"ul.privilegeRequest", "Privilege Request"},
				{"ul.accept", "Accept"},
				{"ul.requestPrivilegeAction", "Other session requests the privilege, please goto user list for more information."},
				{"ul.acceptPrivilegeRequest", "The privilege owner has accepted your request."},
				{"ul.close", "Close"},
				
		        // capture
				{"menu.capture", "Capture"},
				{"ct.fullScreenView", "Full Screen View"},
				
		        // power
				{"menu.powerControl", "Power Control"},
				{"pc.powerOn", "Power On"},
				{"pc.powerOff", "Power Off"},
				{"pc.powerReset", "Power Reset"},
				{"pc.softwareShutdown", "Software Shutdown"},
				{"pc.forceBootToBIOS", "Force Boot To BIOS"},
				
				// exit
				{"menu.exit", "Exit"},
				{"ex.sure", "Are you sure"},
				
		        // scale
				{"menu.scale", "Scale"},
				
 
		        // record
				{"menu.record", "Record"},
				{"menu.startRecording", "Start recording"},
				{"menu.stopRecording", "Stop recording"},
				{"menu.recordingTime", "Recording Time"},
				{"menu.errRecordingTime", "Recording time cannot be zero or empty"},
				{"menu.minute", "minute(s)"},
				{"menu.enableAutoStopAfter", "Enable auto stop after"},
				{"menu.toggleEvent", "Toggle Event"},
				
		        // Language Setting
				{"menu.languageSetting", "Language Setting"},
				// OSD
				{"osd.move", "Move OSD"},
				{"osd.menubarUIStyle", "Menubar UI Style"},
				
				// dialog
				{"dialog.disconWebLogout", "disconnect due to web logout"},
				{"dialog.networkIssue", "Network Issue"},
				{"dialog.connectionFailed", "Connection failed"},
				{"dialog.sessionIssue", "Session issue"},
				{"dialog.maximumSessionReached", "The maximum session number has been reached"},
				{"dialog.playback", "Playback"},
				{"dialog.EOF", "EOF(End Of File)"},
				{"dialog.sessionKicked", "Session was kicked out"},
				{"dialog.JCEPolicy", "JCE Unlimited Strength Jurisdiction Policy Files required by AES-256 are not installed on the client side. Switch to AES-128 instead."},
				{"dialog.warning", "Warning"},
				{"dialog.authenticationFail", "Authentication fail"},
				{"dialog.mismatchIPFail", "Mismatch IP address login fail"},
				{"dialog.duplicateSessionFail", "Duplicate session login fail"},
				{"dialog.noPrivilege", "This user account is not allowed to view IKVM video. Please check your user privilege."},
				{"dialog.error", "Error"},
				{"dialog.disconnected", "Connection disconnected"},
				{"dialog.resetIP", "KVM Reset IP"},
				{"dialog.KVMSessionTimeout", "KVM Session Timeout"},
				{"dialog.portChange", "KVM Port Change"},
				{"dialog.unexpected", "This dialog should NOT be seen"},
				{"dialog.inknownIssue", "Unknown issue"},
				{"dialog.exitRemoteLocation", "Exit Remote Location"},
		};
	}
}
