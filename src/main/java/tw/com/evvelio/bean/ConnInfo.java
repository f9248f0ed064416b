/*
 * Holds the settings for one connection: address and port, host name, two security type codes with
 * a security name, a language choice and a one-time token. Both constructors leave the address
 * null or as given and start in English, with language code 0 and text "ENG". Most setters store
 * the value as given. Three do more: setHostName and setSecName turn the text "null" into a
 * placeholder, and setLangStr maps a language name to a short code and a number and also changes
 * the JVM-wide default Locale, which affects every locale-sensitive lookup in the process.
 */
package tw.com.evvelio.bean;

import java.util.Locale;

public class ConnInfo {

	private String ip;
	private int port;
	private String hostName;
	private int kvm_sec;
	private int hid_sec;
	private String secName;
	private String langStr;
	private int langEnum;
    private String token;

	public ConnInfo() {
		// Delegates so that both constructors share the English default; ip stays null and port 0
		// until they are set.
		this(null, 0);
	}

	public ConnInfo(final String ip, final int port) {
		this.ip=ip;
		this.port=port;
		// default is english locale
		langEnum = 0;
		langStr = "ENG";
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * A null argument throws NullPointerException, because equals is called on it rather than on
	 * the literal.
	 */
	public void setHostName(final String hostName){
		// the literal text "null" means no host name
		if(hostName.equals("null"))
			this.hostName = "";
		else
			this.hostName = hostName;
	}

	public String getHostName()
	{
		return hostName;
	}

	public int getKVMSecType() {
		return kvm_sec;
	}

	public void setKVMSecType(int sec_type) {
		this.kvm_sec = sec_type;
	}
	
	public int getHIDSecType() {
		return hid_sec;
	}

	public void setHIDSecType(int sec_type) {
		this.hid_sec = sec_type;
	}

	/**
	 * As in setHostName, a null argument throws NullPointerException, and only the exact text
	 * "null" becomes "None".
	 */
	public void setSecName(final String secName)
	{
		// the literal text "null" means no security
		if(secName.equals("null"))
			this.secName = "None";
		else
			this.secName = secName;
	}

	public String getSecName()
	{
		return secName;
	}

	/**
	 * Full language names are matched without regard to case. Of the three-letter codes, only
	 * "ENG" is case-insensitive; the others use equals, so "jpn" falls through to the last branch.
	 * Example: "deutsch" gives 2, "GER" and Locale.GERMAN. Unrecognised text stores 0 with "NONE"
	 * and leaves the default Locale as it was, so getLangEnum returns 0 for both English and
	 * unknown input.
	 */
	public void setLangStr(final String lang_str)
	{
		int tmp_enum;
		String tmp_str;

		if (lang_str.equalsIgnoreCase("English") || lang_str.equalsIgnoreCase("ENG")) {
			tmp_enum = 0;
			tmp_str = "ENG";
			Locale.setDefault(Locale.ENGLISH);
		} else if (lang_str.equalsIgnoreCase("Japanese") || lang_str.equalsIgnoreCase("日本の") || lang_str.equals("JPN")) {
			tmp_enum = 1;
			tmp_str = "JPN";
			Locale.setDefault(Locale.JAPANESE);
		} else if (lang_str.equalsIgnoreCase("German") || lang_str.equalsIgnoreCase("Deutsch") || lang_str.equals("GER")) {
			tmp_enum = 2;
			tmp_str = "GER";
			Locale.setDefault(Locale.GERMAN);
		} else if (lang_str.equalsIgnoreCase("French") || lang_str.equalsIgnoreCase("Francais") || lang_str.equals("FRN")) {
			tmp_enum = 3;
			tmp_str = "FRN";
			Locale.setDefault(Locale.FRENCH);
		} else if (lang_str.equalsIgnoreCase("Spanish") || lang_str.equalsIgnoreCase("Español") || lang_str.equals("SPN")) {
			tmp_enum = 4;
			tmp_str = "SPN";
			// Locale has no Spanish constant, so the locale is built from the "es" language code.
			Locale.setDefault(new Locale("es"));
		} else if (lang_str.equalsIgnoreCase("Korea") || lang_str.equalsIgnoreCase("한국어") || lang_str.equals("KOR")) {
			tmp_enum = 5;
			tmp_str = "KOR";
			Locale.setDefault(Locale.KOREAN);
		} else if (lang_str.equalsIgnoreCase("Italian") || lang_str.equalsIgnoreCase("Italiano") || lang_str.equals("ITA")) {
			tmp_enum = 6;
			tmp_str = "ITA";
			Locale.setDefault(Locale.ITALIAN);
		} else if (lang_str.equalsIgnoreCase("S_Chinese") || lang_str.equalsIgnoreCase("Chinese") || lang_str.equals("CHN")) {
			tmp_enum = 7;
			tmp_str = "CHN";
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		} else {
			tmp_enum = 0;
			tmp_str = "NONE";
		}
		langStr = tmp_str;
		langEnum = tmp_enum;
	}

	public String getLangStr()
	{
		return langStr;
	}

	public int getLangEnum()
	{
		return langEnum;
	}

    public String getOneTimeToken()
    {
        return this.token;
    }
    
    public void setOneTimeToken(String token)
    {
        this.token = token;
    }
}
