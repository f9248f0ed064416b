/*
 * A text document that caps its total length: an insertion that would pass the limit is dropped
 * whole, not trimmed.
 */
package tw.com.evvelio.ikvm.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class JTextFieldLimit extends PlainDocument {
	private int limit;

	public JTextFieldLimit(int limit) {
		super();
		this.limit = limit;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		// With limit 4 and 3 characters present, inserting "ab" makes 5, so nothing is added.
		if ((getLength() + str.length()) <= limit) {
			super.insertString(offs, str, a);
		}
	}
}
