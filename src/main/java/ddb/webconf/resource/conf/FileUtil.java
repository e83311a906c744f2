/*
 * Thin wrappers over java.io.File for naming, renaming within a directory, listing by regex and
 * deleting. The rename and delete results are not returned.
 */
package ddb.webconf.resource.conf;

import java.io.File;

public class FileUtil {

	public static String getFileName(String path){
		return new File(path).getName();
	}

	public static void reName(String path,String newName){
		// The new name is resolved against the original's own directory, so this renames in place
		// and never moves the file.
		new File(path).renameTo(new File(FileUtil.getParent(path),newName));
	}

	public static File getParent(String path){
		return new File(path).getAbsoluteFile().getParentFile();
	}

	public static File[] ergodicFile(File dir,String nameRegex){
		// String.matches must match the whole file name, not just part of it.
		return dir.listFiles((parent,name)->name.matches(nameRegex));
	}

	public static void del(File file){
		file.delete();
	}
}
