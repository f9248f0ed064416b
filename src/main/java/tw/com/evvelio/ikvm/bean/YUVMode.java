/*
 * The two YUV modes; OptionInfo saves the chosen one by constant name.
 */
package tw.com.evvelio.ikvm.bean;

public enum YUVMode {
	YUV420, YUV444
}
