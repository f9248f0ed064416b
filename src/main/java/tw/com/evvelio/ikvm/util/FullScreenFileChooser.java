/*
 * Shows open and save file choosers for the Viewer and returns the chosen path, or an empty string
 * when nothing valid is chosen. Outside full-screen mode a normal modal chooser opens over the
 * viewer. In full-screen mode the chooser, without its own buttons, is embedded in an internal
 * OK/Cancel dialog on the full-screen frame's content pane. Paths with a colon at index 2 or later
 * are refused with an error message.
 */
package tw.com.evvelio.ikvm.util;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import tw.com.evvelio.ikvm.ui.Viewer;

public class FullScreenFileChooser {

  /**
   * Walks the chooser's component tree breadth-first and returns the text of the last JTextField
   * visited, or an empty string if there is none.
   */
  private static String getFileName(JFileChooser myFrame) {
    String strFileName = "";
    LinkedList<Component> myJLlist = new LinkedList<Component>();
    Container myContainer;
    myJLlist.add(myFrame);

    while (myJLlist.size() != 0) {
      myContainer = (Container) myJLlist.removeFirst();

      Component[] myComponent = myContainer.getComponents();
      for (int iCounter = 0; iCounter < myComponent.length; iCounter++) {
        myJLlist.add(myComponent[iCounter]);

        if (myComponent[iCounter] instanceof JTextField) {
          strFileName = ((JTextField) myComponent[iCounter]).getText();
        }
      }
    }

    return strFileName;
  }

  public static String showOpenDialog(JFrame dataReflectFrame, JFrame fullScreenFrame) {
    return showOpenDialog(dataReflectFrame, fullScreenFrame, null);
  }

  public static String showOpenDialog(JFrame dataReflectFrame, JFrame fullScreenFrame, FileFilter fileFilter) {
    int iResult;
    String strFilePath = "";
    // This UIManager default is global, so it stays set for every chooser created afterwards, save
    // dialogs included.
    UIManager.put("FileChooser.readOnly", Boolean.TRUE);

    JFileChooser myJFileChooser = new JFileChooser();

    if (fileFilter != null) {
      myJFileChooser.setFileFilter(fileFilter);
    }

    // A null dataReflectFrame returns an empty string without showing anything; a non-null one
    // must be a Viewer, since it is cast to one.
    if (dataReflectFrame != null) {
      Viewer myViewer = (Viewer) dataReflectFrame;
      // a colon after the drive letter marks the path as invalid
      if (!myViewer.isFullScreenMode) {
        iResult = myJFileChooser.showOpenDialog(dataReflectFrame);
        if (iResult == JFileChooser.APPROVE_OPTION) {
          File myFile = myJFileChooser.getSelectedFile();
          // The search starts at index 2, so C:\dir\a.txt passes, while C:\dir\a:b has a colon at
          // index 8 and is refused.
          if (myFile.getAbsolutePath().indexOf(":", 2) != -1) {
            JOptionPane.showMessageDialog(null, "Invalid path or file name", null, JOptionPane.ERROR_MESSAGE);
          } else {
            strFilePath = myFile.getPath();
          }
        }
      } else {
        myJFileChooser.setControlButtonsAreShown(false);
        iResult = JOptionPane.showInternalConfirmDialog(fullScreenFrame.getContentPane(), myJFileChooser, "Open File",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        switch (iResult) {
        // OK_OPTION and APPROVE_OPTION are both 0, so this case is the OK button; Cancel or
        // closing the dialog leaves the empty path.
        case JFileChooser.APPROVE_OPTION:
          File myFile = myJFileChooser.getSelectedFile();
          if (myFile != null) {
            if (myFile.getAbsolutePath().indexOf(":", 2) != -1) {
              JOptionPane.showInternalMessageDialog(fullScreenFrame.getContentPane(), "Invalid path or file name", null,
                  JOptionPane.ERROR_MESSAGE);
            } else {
              strFilePath = myFile.getPath();
            }
          } else {
            // When no file is selected, the path is built from the current directory, the platform
            // separator and the text field contents found by getFileName.
            strFilePath = myJFileChooser.getCurrentDirectory() + System.getProperty("file.separator") + getFileName(myJFileChooser);
          }
          break;
        }
      }
    }
    return strFilePath;
  }

  public static String showSaveDialog(JFrame dataReflectFrame, JFrame fullScreenFrame) {
    return showSaveDialog(dataReflectFrame, fullScreenFrame, null);
  }

  public static String showSaveDialog(JFrame dataReflectFrame, JFrame fullScreenFrame, FileFilter fileFilter) {
    int iResult;
    String strFilePath = "";

    JFileChooser myJFileChooser = new JFileChooser();

    if (fileFilter != null) {
      myJFileChooser.setFileFilter(fileFilter);
    }

    if (dataReflectFrame != null) {
      Viewer myViewer = (Viewer) dataReflectFrame;
      // a colon after the drive letter marks the path as invalid
      if (!myViewer.isFullScreenMode) {
        iResult = myJFileChooser.showSaveDialog(dataReflectFrame);
        if (iResult == JFileChooser.APPROVE_OPTION) {
          File myFile = myJFileChooser.getSelectedFile();
          if (myFile.getAbsolutePath().indexOf(":", 2) != -1) {
            JOptionPane.showMessageDialog(null, "Invalid path or file name", null, JOptionPane.ERROR_MESSAGE);
          } else {
            strFilePath = myFile.getPath();
          }
        }
      } else {
        myJFileChooser.setControlButtonsAreShown(false);
        // Set here because the internal dialog does not go through showSaveDialog, which would
        // otherwise set the save type.
        myJFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        iResult = JOptionPane.showInternalConfirmDialog(fullScreenFrame.getContentPane(), myJFileChooser, "Save",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        switch (iResult) {
        case JFileChooser.APPROVE_OPTION:
          File myFile = myJFileChooser.getSelectedFile();
          if (myFile != null) {
            if (myFile.getAbsolutePath().indexOf(":", 2) != -1) {
              JOptionPane.showInternalMessageDialog(fullScreenFrame.getContentPane(), "Invalid path or file name", null,
                  JOptionPane.ERROR_MESSAGE);
            } else {
              strFilePath = myFile.getPath();
            }
          } else {
            strFilePath = myJFileChooser.getCurrentDirectory() + System.getProperty("file.separator") + getFileName(myJFileChooser);
          }
          break;
        }
      }
    }

    return strFilePath;
  }
}
