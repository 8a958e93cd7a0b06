/*
 * Accepts directories and files with a txt extension in any case; extensionless files are
 * rejected.
 */
import java.io.File;

class TextFilesFilter extends FileExtensionFilter
{
	public boolean accept(File f)
	{
		boolean r = super.accept(f);
		if(r)
			return r;
		String ext = getExtension(f);
		if(ext != null)
		{
			if(super.accept(f) || ext.equals("txt"))
				r = true;
		}
		return r;
	}
	public String getDescription() { return "Text-Files (*.txt)"; }
}
