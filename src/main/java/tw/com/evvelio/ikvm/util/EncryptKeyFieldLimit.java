/*
 * Password field whose document rejects any insertion that would make its text longer than limit;
 * as a KeyListener it also consumes typed keys once the source field holds more than 16
 * characters.
 */
package tw.com.evvelio.ikvm.util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class EncryptKeyFieldLimit extends JPasswordField implements KeyListener {
  /**
   * Read on each insert rather than captured, so it applies even though the JTextField constructor
   * creates the document before this field is assigned.
   */
  private int limit;

  public EncryptKeyFieldLimit(int limit) {
    super();
    this.limit = limit;
  }

  @Override
  protected Document createDefaultModel() {
    return new LimitDocument();
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }

  @Override
  public void keyTyped(KeyEvent e) {
    if (((JTextField) e.getSource()).getText().length() > 16) {
      e.consume();
    }
  }

  private class LimitDocument extends PlainDocument {
    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
      if (str == null) {
        return;
      }
      // The whole string is dropped, not cut: with limit 16 and 10 characters present, pasting 8
      // gives 18 and nothing is inserted.
      if ((getLength() + str.length()) <= limit) {
        super.insertString(offs, str, a);
      }
    }
  }
}
