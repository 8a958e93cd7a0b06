/*
 * Accepts directories and files whose extension, compared lowercased, is rtf, so "Notes.RTF" is
 * listed.
 */
import java.io.File;

class RichTextFilesFilter extends FileExtensionFilter
{
	public boolean accept(File f)
	{
		boolean r = super.accept(f);
		if(r)
			return r;
		String ext = getExtension(f);
		if(ext != null)
		{
			if(super.accept(f) || ext.equals("rtf"))
				r = true;
		}
		return r;
	}
	public String getDescription() { return "Rich Text Format (*.rtf)"; }
}
