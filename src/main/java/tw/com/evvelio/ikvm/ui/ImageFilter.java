package tw.com.evvelio.ikvm.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImageFilter extends FileFilter
{
	/****************************************
	 * Purpose: accept directories and jpg/jpeg files
	 * Parametes:
	 *  1.file: input source file type object
	 * Return value: BOOL ( true / false )
	 ****************************************/
	@Override
	public boolean accept(File file)
	{	    
	    // Directories are accepted so the chooser can move into them.
	    if (file.isDirectory()) 
            {
                return true;
            }

	    String extension= null;
	    String str = file.getName();
	    int i = str.lastIndexOf('.');

	    // A dot at the start or end gives no extension, so ".jpg" and "photo." are both rejected.
	    if (i > 0 &&  i < str.length() - 1)
	    {
		        extension = str.substring(i + 1).toLowerCase();
	    }

	    if (extension == null)
	    {
		       return false;
	    }
	    
	    // The match ignores case, so "A.JPG" is accepted.
	    if(!extension.equalsIgnoreCase("jpg") && !extension.equalsIgnoreCase("jpeg"))
	    {
		return false;
	    }

	    return true;
	}

	/*****************************************
	 * Purpore: get the file type description
	 * Paramaters:
	 * Return value: The description of the file type
	 *****************************************/
	@Override
	public String getDescription()
	{
		return "*.jpg, *.jpeg";
	}
}
