/*
 * Declares a single integer constant, board_id, whose value is zero.
 */
package tw.com.evvelio.ikvm;

public interface BoardInfo {

	public static final int board_id = 0;
}
