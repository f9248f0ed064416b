/*
 * A mutable pair of key code and modifier value, which OptionInfo fills from saved preferences or
 * from defaults.
 */
package tw.com.evvelio.ikvm.bean;

public class HotKey {

	private int keyCode;
	private int modifier;

	public HotKey(int keyCode, int modifier) {
		this.keyCode = keyCode;
		this.modifier = modifier;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getModifier() {
		return modifier;
	}

	public void setModifier(int modifier) {
		this.modifier = modifier;
	}
}
