/*
 * Holds a user's name, password and language as three String fields, each set and read only
 * through its plain setter and getter, with no checks.
 */
package tw.com.evvelio.bean;

public class UserInfo {

	private String userName;
	private String password;
	private String language;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
