package branetra.mut;

import costo.graph.Component;
import costo.graph.ComponentFactory;
import costo.graph.CostoLibrary;

import branetra.utils.ClasspathHacker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

///
/// class: used to copy directory
///
public class Utile {
	/**
	 * Also copies a single file when src is not a directory. Existing destination files are
	 * overwritten, and the parent of dest must already exist because mkdir creates only one level.
	 */
	public static void copyFolder(File src, File dest) throws IOException {
		if (src.isDirectory()) {
			// if directory not exists, create it
			if (!dest.exists()) {
				dest.mkdir();
			}

			// list all the directory contents
			String files[] = src.list();

			for (String file : files) {
				// construct the src and dest file structure
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				// recursive copy
				copyFolder(srcFile, destFile);
			}
			
		} else {
			// if file, then copy it; Use bytes stream to support all file types
			try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
				byte[] buffer = new byte[1024];
				int length;
				// copy the file content in bytes
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			}
			
		}
	}

	/**
	 * Shows a dialog and returns false if a jar cannot be added; a failure on the first jar skips
	 * the second.
	 */
	public static boolean loadSpecificsJars(String projectDir){
		String dirJars = projectDir + File.separator + "lib" + File.separator;
		try {
			ClasspathHacker.addFile( dirJars + "costo.kml2java.jar");
			ClasspathHacker.addFile( dirJars + "jdom-2.0.5.jar");
		} catch (Exception e) {
			javax.swing.JOptionPane.showMessageDialog(null, "Can't find Jars in [" + dirJars + "] !\nHarness construction stopped.", "Errors",javax.swing.JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return false ;
		}
		return true ;

	}
	///
	///	to get a specific Component within another directory than the one provided inside this component's factory
	/// 

	public static Component getComponentTHInDir(Component compTH, String path)
	{
        // The new factory is rooted at path, and each library is loaded from path/<library name>.
        ComponentFactory cf = new ComponentFactory("mafactory",path);
		for (CostoLibrary lib : compTH.getLibraries()) 
		{
			cf.loadDefaultLibrary(path + File.separator + lib.getName() );
		}
		// The same object is returned, not a copy: setFilePath repoints the caller's component to
		// path as well.
		compTH.setFilePath(path + File.separator + compTH.getName() + ".kcp");
		
		return compTH;
	}
}
