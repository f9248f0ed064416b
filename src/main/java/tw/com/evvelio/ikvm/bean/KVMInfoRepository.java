/*
 * Owns one OptionInfo, created with it and returned by getOptinoInfo.
 */
package tw.com.evvelio.ikvm.bean;

public class KVMInfoRepository {

	private OptionInfo optionInfo = new OptionInfo();

	public OptionInfo getOptinoInfo() {
		return optionInfo;
	}
}
