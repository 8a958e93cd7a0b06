/*
 * File-chooser filter base that accepts only directories and gives subclasses a helper returning a
 * file's lowercased extension.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

abstract class FileExtensionFilter extends FileFilter
{
	public String getExtension(File f)
	{
		String name = f.getName();
		String ext = null;
		int i = name.lastIndexOf('.');
		// A dot at index 0 or at the end yields null, so ".profile" and "notes." have no
		// extension.
		if(i > 0 && i < name.length() - 1)
			ext = name.substring(i+1).toLowerCase();
		return ext;
	}
	// !!! files will not be displayed
	public boolean accept(File f)
	{
		if(f.isDirectory())
			return true;
		return false;
	}
}
