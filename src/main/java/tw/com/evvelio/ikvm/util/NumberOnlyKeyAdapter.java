/*
 * A single shared key listener that consumes each typed character that is not a digit, so a text
 * field using it does not insert that character.
 */
package tw.com.evvelio.ikvm.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class NumberOnlyKeyAdapter extends KeyAdapter {

	private static final NumberOnlyKeyAdapter instance = new NumberOnlyKeyAdapter();

	public static NumberOnlyKeyAdapter getInstance() {
		return instance;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (!Character.isDigit(e.getKeyChar()))
			e.consume();
	}
}
