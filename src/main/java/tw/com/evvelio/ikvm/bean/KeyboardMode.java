/*
 * The two keyboard modes; OptionInfo saves the chosen one by constant name.
 */
package tw.com.evvelio.ikvm.bean;

public enum KeyboardMode {
	NORMAL, STABLE
}
