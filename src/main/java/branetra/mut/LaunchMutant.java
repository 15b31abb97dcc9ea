/*
 * Runs the original harness and then every generated mutant inside the running JVM.
 * doSomethingWithComponent reads the component's properties and opens the mode choice frame, then
 * exports and starts the original through its Launcher class. It then reads mutants/mutants.info,
 * as written by MutationAnalysis, and starts each listed mutant through its Mutation class. Each
 * run loads classes from a "bin" folder with a new URLClassLoader and calls their static main by
 * reflection; launchMutant needs componentTH, which doSomethingWithComponent sets first.
 */
package branetra.mut;

import costo.graph.Component;
import costo.graph.KmlElement;

import costolib.ui.interfaces.IComponentActor;

import costolib_plugin_kml2java.Kml2JavaComponentActor1;

import branetra.utils.FrameTestData;
import branetra.utils.ModeChoiceFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@SuppressWarnings("restriction")
public class LaunchMutant implements IComponentActor{

	private Component componentTH = null;
	
	public boolean isApplicableFor(KmlElement currentSelection) {
		return false;
	}

	/**
	 * ouvre la fenêtre de choix du mode, lance l'original
	 * puis chaque mutant listé dans mutants/mutants.info
	 * */
	@Override
	public void doSomethingWithComponent(Component comp, KmlElement currentSelection, String relativePath)
	{
		componentTH = comp ;
		getValuesVariables(comp);
		

		//lancer l'original.
		launchOriginal(comp, relativePath);

		String abspath = comp.getFactory().getAbsSpecDir() + File.separator + "mutants" + File.separator + "mutants.info";
		try (BufferedReader file = new BufferedReader(new FileReader(abspath))) {
			String line;
			while ((line = file.readLine()) != null) {
				if(!line.startsWith("#")){

					// Each line holds id;mutantDir;sourceDir;package in the order MutationAnalysis
					// writes them. A line with fewer than four fields throws, and the loop ends
					// through the same dialog used for a missing file.
					String [] strTab = line.split(";");
					
					String idMut = strTab[0];
					String dirMut = strTab[1];
					String dir = strTab[2];
					String packMut = strTab[3];
					
						launchMutant(idMut, dir, packMut,dirMut);//lancer le mutant.
					

					
				}	
			}
		}
		catch(Exception e){
			javax.swing.JOptionPane.showMessageDialog(null, "Can't find mutants info file!\nLaunch stopped.", "Errors",javax.swing.JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	public void launchMutant(String id,String dir, String packageName, String mutDir){
				
		try{
			// dir is joined to "bin" with no separator, so it must already end with one.
			File file = new File(dir+"bin");
			URL url = file.toURI().toURL(); 
			URL[] urls = new URL[]{url};
			ClassLoader cLoader = new URLClassLoader(urls);
			
			String className = packageName + ".Mutation" + componentTH.getName();
			
			Class<?> cls =  cLoader.loadClass(className);
			Method method = cls.getMethod("main", String[].class);
			
			// The mutant's main receives its id and its directory as its two arguments.
			String[] params = new String[] { id , mutDir }; 
			method.invoke(null, new Object[] { params });
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void getValuesVariables(Component component)
	{
		Map<String, String> map = new HashMap<String, String>();
		Properties prop = new Properties();
		String path;
		// Static state shared with FrameTestData, set before the frame is built.
		FrameTestData.pathDir = component.getFactory().getAbsSpecDir();
		path = FrameTestData.pathDir + File.separator  + "data" + File.separator + component.getName()+".properties";
		
		// A missing properties file only prints a stack trace and opens no frame; the original and
		// the mutants are still launched.
		try (FileInputStream input = new FileInputStream(new File(path)))
		{
			//load a properties file
			prop.load(input);
			for(Object key : prop.keySet()) 
			{
				map.put((String)key, prop.getProperty((String)key));
			}
			// popup frame
			new ModeChoiceFrame(map);
			
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}
	
	private void launchOriginal(Component compTH, String relativePath)
	{
		String origDir = compTH.getFactory().getAbsSpecDir() + File.separator + "original";
		// getComponentTHInDir repoints the same compTH object to original/<name>.kcp and loads its
		// libraries from there, so the caller's component is changed rather than copied.
		Component origComp = Utile.getComponentTHInDir(compTH, origDir);
		// Every occurrence of the name is replaced, e.g. "proj/Harness" with name Harness becomes
		// "proj/original/Harness".
		String relativeOrigPath = relativePath.replace(compTH.getName(),"original/" + compTH.getName());
		Kml2JavaComponentActor1 origKml2Java = new Kml2JavaComponentActor1();
		origKml2Java.doSomethingWithComponent(origComp, origComp, relativeOrigPath);
		String packageName = origKml2Java.getExportPackage();
		String dir = origKml2Java.getSourceDir();
		
		System.out.println("dir" + dir);
		
		try{
			// The boolean result is not checked, so class loading below runs even if the jars
			// failed to load.
			Utile.loadSpecificsJars(dir);
			File file = new File(dir+"bin");
			URL url = file.toURI().toURL(); 
			URL[] urls = new URL[]{url};
			ClassLoader cLoader = new URLClassLoader(urls);
			
			// The original starts through Launcher<name>.main with no arguments, while mutants
			// start through Mutation<name>.
			String className = packageName + ".Launcher" + compTH.getName();
			
			Class<?> cls =  cLoader.loadClass(className);
			Method method = cls.getMethod("main", String[].class);
			String[] params = new String[] { }; 
			method.invoke(null, new Object[] { params });
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
}
