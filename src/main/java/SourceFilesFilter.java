/*
 * Accepts directories plus files ending in .java or .cc in any case, because getExtension
 * lowercases; files with no extension are rejected.
 */
import java.io.File;

class SourceFilesFilter extends FileExtensionFilter
{
	public boolean accept(File f)
	{
		boolean r = super.accept(f);
		if(r)
			return r;
		String ext = getExtension(f);
		if(ext != null)
		{
			if(super.accept(f) || ext.equals("java") || ext.equals("cc"))
				r = true;
		}
		return r;
	}
	public String getDescription() { return "Java & C++ Source-Files (*.java;*.cc)"; }
}
