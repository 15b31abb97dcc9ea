package branetra;

import costo.graph.Component;
import costo.graph.ComponentVariable;
import costo.graph.CostoLibrary;
import costo.graph.KmlElement;

import costolib.ui.interfaces.IComponentActor;

import costolib_plugin_kml2java.Kml2JavaComponentActor1;

import branetra.mut.MutantCreator;
import branetra.mut.Utile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("restriction")
public class MutationAnalysis implements IComponentActor{

	
	/**
	 * Returning false for every selection means this actor is never offered from a selection
	 * check.
	 */
	public boolean isApplicableFor(KmlElement currentSelection) {
		return false;
	}

	
	/**
	 * Mutation Analysis action done on the component:
	 * copies the libraries and component files into the 'original' directory,
	 * generates every mutant with its java export and writes the list
	 * of mutants into mutants/mutants.info
	 */
	@Override
	public void doSomethingWithComponent(Component comp, KmlElement currentSelection, String relativePath) {
		
		
		// copy the folders and files into the 'original' directory
		copyFoldersAndFiles(comp);
		
		// generate mutant 
	
		MutantCreator mutation = new MutantCreator(comp);
		
		//stop if the mutant creator could not be initialised
		if(!mutation.isOk())
		{
			return;
		}


		// Holds one line per mutant, "id;mutantDir;sourceDir;package", with no trailing newline;
		// LaunchMutant splits each line on ';' and reads these four fields in this order.
		String mutInfos = "";

		// Each call mutates the next guard condition and raises the mutant id; it returns false
		// once no condition is left.
		while(mutation.generateNewMutant()){
			
			// initMutant can clear isOk when a mutant directory cannot be made or filled; that
			// mutant is then left out of the list, but the loop goes on.
			if(mutation.isOk()){
				// compile the mutant component tested-harness
				Component mutComp = Utile.getComponentTHInDir		// get mutant component tested-harness
				(
					comp, 
					mutation.getMutantDir()
				);
				
				// generate kml2java with this mutant, kml2java is used as the API to compile
				String relativeMutPath = relativePath.replace(comp.getName(),"mutants/Mutant"+mutation.getMutantId()+"/"+comp.getName());
				Kml2JavaComponentActor1 kml2Java = new Kml2JavaComponentActor1();
				kml2Java.doSomethingWithComponent(mutComp,mutComp, relativeMutPath);
				String packageName = kml2Java.getExportPackage();
				String dir = kml2Java.getSourceDir();
				
				
				
				if(!mutInfos.isEmpty()){ mutInfos += "\n"; }
				mutInfos += mutation.getMutantId() + ";" + mutation.getMutantDir() + ";" + dir + ";" + packageName;
			}
		}
		
		// The mutants folder was created by MutantCreator, so this is reached only after a
		// successful initialisation.
		String abspath = comp.getFactory().getAbsSpecDir() + File.separator + "mutants" + File.separator + "mutants.info";
		try (FileOutputStream outFile = new FileOutputStream(abspath)) {
			outFile.write(mutInfos.getBytes());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}





	/**
	 * Library folders are copied again on every run, but a .kcp already present in 'original' is
	 * kept as it is.
	 */
	private void copyFoldersAndFiles(Component compTH) {

		String baseDir = compTH.getFactory().getAbsSpecDir();
		
		// copier les dossier ( kcl) du composant TH
		for (CostoLibrary lib : compTH.getLibraries()) 
		{
			String libName = lib.getName();
			String pathLib = baseDir + File.separator + libName;
			File dirLib = new File(pathLib);	
			if (dirLib.isDirectory())
			{
				try {
					// mkdirs is needed because copyFolder creates only the last level of the
					// destination.
					File destDir = new File(baseDir + File.separator + "original" + File.separator + libName);
					if (!destDir.isDirectory())
					{
						destDir.mkdirs();
					}
					Utile.copyFolder(dirLib, destDir);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
		}

		// copier les fichiers ( kcp ) des sous composant de la TH et de la TH elle même 
		
		ArrayList<ComponentVariable> subcomplist = compTH.getComposition().getAssembly().getNamedComponentsWithoutSelf();
		
		for (ComponentVariable compVar : subcomplist) {
	        // Several variables of the same type give the same file; the exists check below copies
	        // it only once.
	        String pathCompfile = baseDir + File.separator + compVar.getComponentType().getName() + ".kcp";

	        File cmpFile = new File(pathCompfile);
			File dstFile = new File(baseDir + File.separator + "original" + File.separator + compVar.getComponentType().getName() + ".kcp");
	        if (cmpFile.isFile() && 
	        		!(dstFile).exists()
	        )
	        {
	            try {
	                Utile.copyFolder(cmpFile, dstFile);
	            } catch (IOException e) {
	                e.printStackTrace();
						}
	        }
			else
			{
	        	System.out.println(cmpFile + " is not a file");
	        }
		}
		
		//copier la TH elle même
		String pathCompfile = baseDir + File.separator + compTH.getName() + ".kcp";
        File cmpFile = new File(pathCompfile);
		File dstFile = new File(baseDir + File.separator + "original" + File.separator + compTH.getName() + ".kcp");
        if (cmpFile.isFile() && 
        		!(dstFile).exists()
        )
        {
            try {
                Utile.copyFolder(cmpFile, dstFile);
            } catch (IOException e) {
                e.printStackTrace();
			}
        }
		
	}
}
