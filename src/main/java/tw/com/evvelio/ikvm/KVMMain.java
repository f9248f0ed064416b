/*
 * Starts the remote console client: a static initializer sets JVM properties and loads the native
 * libraries, main shows a Swing login form, and the login action expands the launcher arguments
 * into the longer layout the constructor reads. The constructor may open a TLS socket to the KVM
 * port, then fills a shared InfoRepository with connection, user, virtual media, platform and key
 * macro settings. The finished object is queued on the event thread, where run asks the native
 * RMConnection layer to connect and validate the user, and either opens the Viewer with that
 * repository or shows a localized error and exits.
 */
package tw.com.evvelio.ikvm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import tw.com.evvelio.bean.ConnInfo;
import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.bean.KeymacrosInfo;
import tw.com.evvelio.bean.UserInfo;
import tw.com.evvelio.ikvm.bean.KVMInfoRepository;
import tw.com.evvelio.ikvm.jni.RMConnection;
import tw.com.evvelio.ikvm.ui.Viewer;
import tw.com.evvelio.ikvm.util.Converter;
import tw.com.evvelio.ssl.SSLSocketClient;
import tw.com.evvelio.ssl.SSLSocketVirtualStorageClient;

/**
 * Each instance carries one session's settings from construction to run; run reads infoRepository,
 * so it depends on the constructor having completed.
 */
public class KVMMain implements Runnable {

	/**
	 * Set only when the requested KVM security type is above zero; otherwise it stays null.
	 */
	private SSLSocketClient sslSocketClient;
	/**
	 * Created in the constructor and handed to the Viewer; run reads its ConnInfo and UserInfo.
	 */
	private InfoRepository infoRepository;

	/**
	 * Result codes compared against RMConnection.checkValidUser; run gives -3, -4 and -5 their own
	 * dialogs and sends every other nonzero value, including -1, -2 and -6, to the authentication
	 * failure message.
	 */
	private final int PERMISSION_VALID = 0;
	private final int PERMISSION_PRIV_FAIL = -1;
	private final int PERMISSION_AUTH_FAIL = -2;
	private final int PERMISSION_MIS_IP = -3;
	private final int PERMISSION_DUP_SESS = -4;
	private final int PERMISSION_MAX_SESS = -5;
	private final int PERMISSION_SOCK_FAIL = -6;

	static {
		// Runs once when the class loads, before main, so these properties are in place before any
		// TLS socket or window is created.
		String os_arch = System.getProperty("os.arch");

		// Turns off JSSE's CBC record splitting for the TLS connections opened later.
		System.setProperty("jsse.enableCBCProtection", "false");

		// Turns off the Java2D XRender pipeline, which only applies on X11 systems.
		System.setProperty("sun.java2d.xrender", "false");

		// On macOS, moves menus to the screen menu bar and names the application menu; caffeinate
		// blocks idle and display sleep until the process with this id exits.
		if (System.getProperty("os.name").contains("Mac")) {
        	System.setProperty("apple.laf.useScreenMenuBar", "true");
    		System.setProperty("com.apple.mrj.application.apple.menu.about.name", "KVMMain");
        	try {
				Runtime.getRuntime().exec("caffeinate -i -d -w " + getPID());
			} catch (IOException e) {
				System.err.println("main(): " + e.toString());
			}
        } 

		try {
			// Any architecture name containing 64, such as amd64 or aarch64, picks the 64 suffixed
			// names, e.g. iKVM64; every other architecture gets the 32 suffix.
			if(os_arch.indexOf("64") != -1) {
				System.loadLibrary(KVMParam.SAFEC_LIBRARY.concat("64"));
				System.loadLibrary(KVMParam.IKVM_LIBRARY.concat("64"));
				System.loadLibrary(KVMParam.VSTORAGE_LIBRARY.concat("64"));
			}else {
				System.loadLibrary(KVMParam.SAFEC_LIBRARY.concat("32"));
				System.loadLibrary(KVMParam.IKVM_LIBRARY.concat("32"));
				System.loadLibrary(KVMParam.VSTORAGE_LIBRARY.concat("32"));
			}
			
			//Initial for Java <=> C RMConnection interface
			RMConnection.init(ConnInfo.class, UserInfo.class);
		} catch (UnsatisfiedLinkError e) {
			// A library that cannot be found or linked, here or during the init call, shows the
			// linker message and ends the process with status 1.
			JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * Scans arguments from index 8 onward; only entries that become exactly three colon separated
	 * parts starting with macro are added, after all whitespace and double quotes are removed. For
	 * example, macro: F1 : "Ctrl+Alt" becomes macro:F1:Ctrl+Alt and adds F1 mapped to Ctrl+Alt,
	 * while a value that itself contains a colon yields four parts and is skipped. Nothing is
	 * added when the repository returns no KeymacrosInfo.
	 */
	private void readKeymacros(String[] args) {
		KeymacrosInfo kmi = infoRepository.getKeymacroInfo();
		if (kmi != null) {
			for (int i = 8; i < args.length; i++) {
				String[] temp = args[i].replaceAll("\\s+", "").replace("\"", "").split(":");
				if (temp.length == 3 && temp[0].equals("macro")) {
					String name = temp[1];
					String value = temp[2];
					if (name != null && value != null)
						kmi.add(name, value);
				}
			}
		}
	}

	/**
	 * Expects at least nine arguments, indexes 0 to 8; indexes 9 to 12 are optional and default to
	 * port 623, company and board 0, and language None. Numeric arguments go through
	 * Integer.parseInt, so a non-number throws NumberFormatException out of the constructor.
	 */
	public KVMMain(String[] args) throws Exception {
		String host = Converter.toIP(args[0]);
		String token = args[1];
		String id = args[2];
		String password = args[3];
		String targetMachine = args[4];
		String kvmSecType = args[5];
		String hidSecType = args[6];
		String vmSecType = args[7];
		String bmcKVMPort = args[8];
		String bmcVMPort = args.length > 9 ? args[9] : "623";
		int companyID = args.length > 10 ? Integer.parseInt(args[10]) : 0;
		int boardID = args.length > 11 ? Integer.parseInt(args[11]) : 0;
		String langStr = args.length > 12 ? args[12] : "None";

		// The user language is fixed to ENG here, while the language argument is stored on
		// ConnInfo.
		String langStrByKVM = "ENG";
		String secName = "None";
		int negotiatedSecType = 0;
		
		// A KVM security type above zero opens the TLS connection now, so secName and
		// negotiatedSecType reflect what the socket agreed on; any failure is logged and rethrown
		// to the caller.
		if(Integer.parseInt(kvmSecType) > 0) {
			//Threre is only SSL protection to connect to the KVM session
			try {
				this.sslSocketClient = new SSLSocketClient(host, Integer.parseInt(bmcKVMPort), Integer.parseInt(kvmSecType));
				secName = sslSocketClient.getSecName();
		 		negotiatedSecType = sslSocketClient.getSecType();
			} catch (Exception e) {
				System.err.println("KVMMain.KVMMain(): " + e.toString());
				throw e;
			}
		}
		
		// Only the value 1 prepares the TLS client for the native virtual storage code; other
		// values leave it untouched.
		if(Integer.parseInt(vmSecType) == 1) {
			//it's true, when virtual storage is protected by SSL
			SSLSocketVirtualStorageClient.initForNativeCode();
		}
		
		//Create global information object to transfer to any class from KVMMain
		infoRepository = new InfoRepository();
		
		//Setting up general connection parameters
		infoRepository.getConnInfo().setIp(host);
		infoRepository.getConnInfo().setPort(Integer.parseInt(bmcKVMPort));
		infoRepository.getConnInfo().setKVMSecType(Integer.parseInt(kvmSecType));
		infoRepository.getConnInfo().setHIDSecType(Integer.parseInt(hidSecType));
		infoRepository.getConnInfo().setHostName(targetMachine);
		infoRepository.getConnInfo().setSecName(secName);
		infoRepository.getConnInfo().setLangStr(langStr);
		infoRepository.getConnInfo().setOneTimeToken(token);
		
		infoRepository.getUserInfo().setUserName(id);
		infoRepository.getUserInfo().setPassword(password);
		infoRepository.getUserInfo().setLanguage(langStrByKVM);
		
		// Virtual media keeps its own port and security type, separate from the KVM port and type
		// set on ConnInfo.
		infoRepository.getVirtualUsbInfo().setPort(Integer.parseInt(bmcVMPort));
		infoRepository.getVirtualUsbInfo().setSecType(Integer.parseInt(vmSecType));
		
		infoRepository.getPlatformInfo().setCompanyId(companyID);
		infoRepository.getPlatformInfo().setBoardId(boardID);
		
		// Must run after infoRepository is created, since it reads the key macro holder from it.
		readKeymacros(args);
		
		// Warns, without stopping, when the TLS socket settled on a security type other than the
		// one requested; a zero negotiated type, as when no socket was opened, skips the check.
		if(negotiatedSecType != 0 && Integer.parseInt(kvmSecType) != negotiatedSecType) {
			ResourceBundle resLang = ResourceBundle.getBundle("tw.com.evvelio.bean.UILang");
			String strJCEPolicy = resLang.getString("dialog.JCEPolicy");
			String strJCEPolicyTitle = resLang.getString("dialog.warning");
			JOptionPane.showMessageDialog(null, strJCEPolicy, strJCEPolicyTitle, JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Takes the text before the first @ in the runtime name, e.g. 4242@host gives 4242; the result
	 * depends on that name format.
	 */
	public static long getPID() {
		String processName = ManagementFactory.getRuntimeMXBean().getName();
		return Long.parseLong(processName.split("@")[0]);
	}
	
	/**
	 * Needs at least six launcher arguments; with fewer it shows the usage dialog and returns
	 * without opening any window.
	 */
	public static void main(String[] args) {
		if (args.length < 6){
			JOptionPane.showMessageDialog(null,
					"Usage: <IP> <SEC_KVM> <SEC_VM> <PORT_KVM> <PORT_VM> <LANG>", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		ConnInfo info = new ConnInfo();
		info.setLangStr(args[5]);

		SwingUtilities.invokeLater(new Runnable() {
			// These components are created when this anonymous Runnable is constructed and are
			// shared by run and kvmLaunch.
			ResourceBundle resUIString = ResourceBundle.getBundle(KVMParam.RES_LANGUAGE);
			// Login form related
			JFrame fmLogin = new JFrame(resUIString.getString("login.title"));
			JLabel lbName 			= new JLabel(resUIString.getString("login.username"));
			JTextField fdName 		= new JTextField();
			JLabel lbPwd 			= new JLabel(resUIString.getString("login.password"));
			JPasswordField fdPwd 	= new JPasswordField();
			JButton btnLogin 		= new JButton(resUIString.getString("login.login"));
	
			// Builds constraints that fill the cell with a 3 pixel margin and weight it by its
			// span, so the four column login button gets weight 4 against 2 for each label and
			// field.
			private GridBagConstraints makeGbc(final int x, final int y,final int w, final int h) {
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.fill = GridBagConstraints.BOTH;
				gbc.insets = new Insets(3, 3, 3, 3);
	
				gbc.gridx = x;
				gbc.gridy = y;
	
				// this component will occupy w * h grids from these coordinates
				gbc.gridwidth = w;
				gbc.gridheight = h;
	
				gbc.weightx = w;
				gbc.weighty = h;
				return gbc;
			}

			// Maps the launcher arguments onto the thirteen fixed KVMMain slots: token and target
			// machine become NULL, HID security, company and board become 0, and the typed user
			// name and password fill slots 2 and 3. Extra launcher arguments from index 6 move up
			// by seven, so with eight launcher arguments args[6] and args[7] land in newArgs[13]
			// and newArgs[14].
			public void kvmLaunch(String[] args){
				/*
				 * Expands the launcher arguments into the KVMMain argument layout
				 * args[0] => IP
				 * args[1] => KVM security type
				 * args[2] => virtual media security type
				 * args[3] => KVM port
				 * args[4] => virtual media port
				 * args[5] => current language
				 * args[6..] => key macros
				 */
				String[] newArgs = new String[args.length + 7];
				newArgs[0] = args[0]; 
				newArgs[1] = "NULL";
				newArgs[2] = fdName.getText();
				newArgs[3] = new String(fdPwd.getPassword());
				newArgs[4] = "NULL";
				newArgs[5] = args[1];
				newArgs[6] = "0";
				newArgs[7] = args[2];
				newArgs[8] = args[3];
				newArgs[9] = args[4];
				newArgs[10] = "0";
				newArgs[11] = "0";
				newArgs[12] = args[5];
				
				for(int i = 6; i < args.length; i++) {
					newArgs[7+i] = args[i];
				}
				
				// The login frame is hidden before connecting and is not shown again, even when
				// construction fails below.
				fmLogin.setVisible(false);
	
				KVMMain main = null;
				try {
					main = new KVMMain(newArgs);
				} catch (Exception e2) {
					System.err.println("KVMMain.main(): " + e2.toString());
					JOptionPane.showMessageDialog(null, e2.getMessage(), "Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Queues run on the event thread instead of calling it, so the connection starts
				// after this listener returns.
				SwingUtilities.invokeLater(main);
			}
	
			@Override
			public void run() {
				fdName.setColumns(10);
				fdPwd.setColumns(10);
	
				// Three rows on a four column grid: name label and field, password label and
				// field, then the full width login button.
				fmLogin.getContentPane().setLayout(new GridBagLayout());
				fmLogin.add(lbName, 	makeGbc(0, 0, 2, 1));
				fmLogin.add(fdName, 	makeGbc(2, 0, 2, 1));
				fmLogin.add(lbPwd, 		makeGbc(0, 1, 2, 1));
				fmLogin.add(fdPwd, 		makeGbc(2, 1, 2, 1));
				fmLogin.add(btnLogin, 	makeGbc(0, 2, 4, 1));
	
				fmLogin.pack();
				fmLogin.setLocationRelativeTo(null);
				// Closing the login window exits the whole process.
				fmLogin.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				fmLogin.setVisible(true);
	
				// Pressing Enter in the password field launches the same way as the button.
				fdPwd.addKeyListener(new KeyListener() {
					@Override
					public void keyTyped(KeyEvent e) {}
	
					@Override
					public void keyPressed(KeyEvent e) {
						if(e.getKeyCode() == KeyEvent.VK_ENTER){
							kvmLaunch(args);
						}
					}
	
					@Override
					public void keyReleased(KeyEvent e) {}
				});
	
				btnLogin.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (e.getSource().equals(btnLogin)) {
							kvmLaunch(args);
						}
					}
				});
			}
		});
	}

	@Override
	public void run() {
		// If the native layer cannot keep the connection to ConnInfo's host active, shows the
		// network failure dialog and exits with status 0.
		if(!RMConnection.keepActive(infoRepository.getConnInfo())){
			ResourceBundle resLang = ResourceBundle.getBundle("tw.com.evvelio.bean.UILang");
			String strConnectionFailed = resLang.getString("dialog.connectionFailed");
			String strNetworkIssueTitle = resLang.getString("dialog.networkIssue");
			JOptionPane.showMessageDialog(null, strConnectionFailed, strNetworkIssueTitle, JOptionPane.ERROR_MESSAGE);
			
			System.exit(0);
		}else{
			// Validates the typed credentials before they are overwritten: after the check, user
			// name and password are both replaced with the KVM session id, whatever the result.
			int permissionErrorCode = RMConnection.checkValidUser(infoRepository.getUserInfo());
		    String sessionID = RMConnection.getKVMSessionID();
		    System.out.println("KVM SID obtained");
		    infoRepository.getUserInfo().setUserName(sessionID);
		    infoRepository.getUserInfo().setPassword(sessionID);
			if (permissionErrorCode == PERMISSION_VALID) {
				KVMInfoRepository kvmInfoRepository = new KVMInfoRepository();
				// Enables the Java2D OpenGL pipeline property just before the viewer window is
				// built.
				System.setProperty("sun.java2d.opengl", "true");
				new Viewer(infoRepository, kvmInfoRepository).setVisible(true);
			} else {
				ResourceBundle resLang = ResourceBundle.getBundle("tw.com.evvelio.bean.UILang");
				String errTitle = resLang.getString("dialog.sessionIssue");
				// Each known session error picks its own message; the process exits with status 0
				// once the dialog is dismissed.
				switch(permissionErrorCode) {
					case PERMISSION_MAX_SESS:{//Issue [Max. Session Reached]
						String strMaxSessionReachedErr = resLang.getString("dialog.maximumSessionReached");
						JOptionPane.showMessageDialog(null, strMaxSessionReachedErr, errTitle, JOptionPane.ERROR_MESSAGE);
						break;
					}
					case PERMISSION_DUP_SESS:{//Issue [Duplicate Session not allowed]
						String strDupSessionReachedErr = resLang.getString("dialog.duplicateSessionFail");
						JOptionPane.showMessageDialog(null, strDupSessionReachedErr, errTitle, JOptionPane.ERROR_MESSAGE);
						break;
					}
					case PERMISSION_MIS_IP:{//Issue[IP Mismatch with existing session]
						String strMismatchIPReachedErr = resLang.getString("dialog.mismatchIPFail");
						JOptionPane.showMessageDialog(null, strMismatchIPReachedErr, errTitle, JOptionPane.ERROR_MESSAGE);
						break;
					}
					default: {
						String strAuthenticationFailErr = resLang.getString("dialog.authenticationFail");
						JOptionPane.showMessageDialog(null, strAuthenticationFailErr, errTitle, JOptionPane.ERROR_MESSAGE);
					}
				}
				
				System.exit(0);
			}
		}
	}
}
