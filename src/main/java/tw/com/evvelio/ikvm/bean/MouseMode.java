/*
 * The three mouse modes; OptionInfo saves and restores them by constant name.
 */
package tw.com.evvelio.ikvm.bean;

public enum MouseMode {
	ABSOLUTE, NORMAL, SINGLE
}
