/*
 * Makes mutants of the component under test, which is the sub-component whose variable name ends
 * in _cut, by changing one comparison operator in one transition guard of its SUT service for each
 * mutant. The constructor finds that component, creates the mutants folder, fills the operator
 * lists and reads the SUT service name from data/<name>.info. isOk must be true before
 * generateNewMutant is called. Each call copies original into a new Mutant<n> folder, writes there
 * a .kcp of the CUT with one guard line replaced, and returns false once no comparison is left to
 * change.
 */
package branetra.mut;

import costo.graph.Component;
import costo.graph.ComponentVariable;
import costo.graph.Label;
import costo.graph.Service;
import costo.graph.Transition;
import costo.graph.expressions.KmlBinOP;
import costo.graph.expressions.KmlCondition;
import costo.kml2java.export.JavaExpressionEvaluatorVisitor;

import branetra.utils.ClasspathHacker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

///
/// Utile class which encapsulate the "mutation core" operator algorithm.
///
public class MutantCreator {
	
	/**
	 * Number of mutants created so far; generateNewMutant changes the (mutantId+1)-th comparison
	 * it finds, so this also marks how far generation has got.
	 */
	private int mutantId = 0;
	private String path = "";
	private String mutantRootDir = "";
	private List<String> compareOperators = new ArrayList<String>();
	private List<String> arithmOperators = new ArrayList<String>();
	private Component cut = null;
	private String sutName = "";
	/**
	 * Set true only by initialise once the CUT is found, and lowered by later failures; initMutant
	 * resets it for each mutant.
	 */
	private boolean isOk = false;
	private String mutantDir = "";
	private Component componentTH = null;
	
	public MutantCreator(Component compTh){
		this.componentTH = compTh;
		path = compTh.getFactory().getAbsSpecDir();
		initialise(compTh);
		// Runs after initialise and can only lower isOk, so a missing sut_name stops generation
		// even when the CUT was found.
		setSutName();
	}
	
	private void setSutName(){
		String path = this.componentTH.getFactory().getAbsSpecDir() + 
				      File.separator + "data" + 
				      File.separator + this.componentTH.getName() + ".info";
		Properties prop = new Properties();
		InputStream input = null;
		try {
			input = new FileInputStream(path);
			prop.load(input);
			this.sutName = prop.getProperty("sut_name");
			if(sutName == null || sutName.isEmpty()){
				this.isOk = false;
				javax.swing.JOptionPane.showMessageDialog(null, "Can't find the SUT name in the '.info' file !\nExecution stopped.", "Errors",javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		}catch(IOException ex){
			ex.printStackTrace();
			this.isOk = false;
		}
		finally{
			if(input != null){
				try{
					input.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	private void initialise(Component compTh){
		// recuperer le component CUT de la TH
		ArrayList<ComponentVariable> subcomplist = compTh.getComposition().getAssembly().getNamedComponentsWithoutSelf();
		for(ComponentVariable compVar : subcomplist){
			// Only the first match is taken; with none, cut stays null and isOk stays false.
			if(compVar.getVarName().endsWith("_cut")){
				cut = compVar.getComponentType();
				break;
			}
		}
		// Création d'un dossier mutants
		if(cut != null){
			this.isOk = true;
			mutantRootDir = path+File.separator+ "mutants";
			File dir = new File(mutantRootDir);
			if(! dir.isDirectory()){
				// mkdir creates one level only, so the spec directory must already exist.
				if(! dir.mkdir()){
					javax.swing.JOptionPane.showMessageDialog(null, "Can't create mutant root directory!\nHarness construction stopped.", "Errors",javax.swing.JOptionPane.ERROR_MESSAGE);
					this.isOk = false;
					return;
				}
			}
			
			//remplissage de la liste d'opérateur de comparaison
			compareOperators.add("=");
			compareOperators.add("<>");
			compareOperators.add(">");
			compareOperators.add(">=");
			compareOperators.add("<");
			compareOperators.add("<=");
			
			arithmOperators.add("+");
			arithmOperators.add("-");
			arithmOperators.add("*");
			arithmOperators.add("/");

		}else{
			javax.swing.JOptionPane.showMessageDialog(null, "Can't set CUT Component!\nExecution stopped.", "Errors",javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	private void initMutant(){
		
		// Incremented before the folder is named, so the first mutant is Mutant1.
		++mutantId;
		// each mutant starts ok, so one that fails does not drop the later ones
		this.isOk = true;
		
		this.mutantDir = this.mutantRootDir + File.separator + "Mutant"+mutantId;
		File dir = new File(this.mutantDir);
		
		if(! dir.isDirectory()){
			if(!dir.mkdir()){
				javax.swing.JOptionPane.showMessageDialog(null, "Can't create mutant directory!\nHarness construction stopped.", "Errors",javax.swing.JOptionPane.ERROR_MESSAGE);
				this.isOk = false;
				return;
			}
		}
		
		String originalDir = path + File.separator + "original";
		File orgDir = new File(originalDir);
		
		if(orgDir.isDirectory())
		{
			try{
				// The mutant folder gets the whole original copy, and createComponentFile then
				// writes over any copied <cut>.kcp.
				Utile.copyFolder(orgDir, dir);
			}catch(IOException e){
				e.printStackTrace();
				this.isOk = false;
			}
		}else{
			javax.swing.JOptionPane.showMessageDialog(null, "Can't copy data into mutant directory!\nHarness construction stopped.", "Errors",javax.swing.JOptionPane.ERROR_MESSAGE);
			this.isOk = false;
		}
	}
	
	///
	///  Main Function: each call this function create a new Mutant CUT
	///
	public boolean generateNewMutant() {
		// Needs cut to be non-null, which holds whenever isOk is true after construction.
		Service sut = this.cut.getService(this.sutName);
		JavaExpressionEvaluatorVisitor visitor = new JavaExpressionEvaluatorVisitor(this.cut, sut, null, null);
		int counter = 0;
		int numLine = -1;
		String txtLine = "";
		boolean found = false;
		KmlBinOP mutated = null;
		String oldOperator = null;
		for (Transition t : sut.getBehavior().getTransitions())
		{
			Label label = t.getLabel();
			KmlCondition guard = label.getGuard();
			if(guard != null){
				visitor.visit(guard);
				List<KmlBinOP> conditions = visitor.getConditions();
				String oldRawValue = guard.getRawValue();
				String rawValue = oldRawValue;
				for(KmlBinOP condition : conditions)
				{
					// counter numbers the comparisons whose text appears in their guard, across
					// all transitions in order. Only the one that passes mutantId is changed. With
					// mutantId 2, the first two are skipped, the third is mutated, and initMutant
					// raises mutantId to 3 for the next call.
					if(rawValue.contains(condition.getRawValue())){
						counter++;
						if(counter > mutantId){
							initMutant();
							String oldConditionText = condition.getRawValue();
							mutated = condition;
							oldOperator = condition.getOperator();
							// This changes the model object itself, so t.toString() below prints
							// the mutated guard.
							condition.setOperator(getRandomCompOp(this.compareOperators, condition.getOperator()));
							String newConditionText = condition.getRawValue();
							rawValue = rawValue.replace(oldConditionText, newConditionText);
							found = true;
							break;
						}
					}
				}
				if(found)
				{
					String comma = "";
					if(!t.getTarget().getName().equals("f")){
						comma = ",";
					}
					txtLine = "//////////// MUTANT #" + this.mutantId + "# //////////\n" +
							t.toString() + comma + "   //Old: " + oldRawValue+ "\n//////////// MUTANT #" + this.mutantId + "# //////////"; 
					// The guard's line number tells createComponentFile which .kcp line to replace
					// with the marked block.
					numLine = t.getLabel().getGuard().getLine();
					break;
				}
			}
		}
		if(found){
			// creation du fichier du composant cut du mutant
			this.createComponentFile(numLine, txtLine);
			// the CUT's model gets its old operator back, so the next mutant changes only its own comparison
			mutated.setOperator(oldOperator);
		}else{
			// No comparison is left beyond mutantId, and mutantId keeps the number of the last
			// mutant.
			return false;
		}
		return true;
	}
	
	private static String getRandomCompOp(List<String> operators, String oldOp)
	{
		// With oldOp ">" at index 2, draws repeat until an index other than 2 comes up, so the
		// result is one of the other five. An operator not in the list gives -1, and the first
		// draw is kept.
		int idxOld = operators.indexOf(oldOp);
		int idxNew = idxOld;
		Random rn = new Random();
		while(idxNew == idxOld){
			idxNew = Math.abs(rn.nextInt(operators.size()));
		}
		return operators.get(idxNew);
	}
	
	private boolean createComponentFile(int numLine, String txtLine){
		if(numLine >= 0 && !txtLine.isEmpty()){
			// Reads the CUT's .kcp from the spec directory, not from original, and copies it line
			// by line. Only line numLine, counted from 1, is swapped for txtLine, and the result
			// goes to the current mutantDir.
			try(BufferedReader file = new BufferedReader(new FileReader(path+File.separator+this.cut.getName()+".kcp"))){
				String input = "";
				String line; 
				int counter = 0; 
				
				while ((line = file.readLine()) != null) {
					counter++;
					if(counter == numLine){
						input += txtLine + '\n';
						continue;
					}
					input += line + '\n';
				}
				try(FileOutputStream outFile = new FileOutputStream(this.mutantDir + File.separator + this.cut.getName() + ".kcp")){
					outFile.write(input.getBytes());
				}
			}
			catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
		else
			return false;
		return true;
	}


	public String getMutantDir() {
		return this.mutantDir;
	}

	public void cleanMutant(String projectDir) {
		System.out.println("************ cleanMutant " + this.mutantId + " ***********");
		// deleteFolder empties projectDir/bin but keeps the folder itself.
		String srcDir = projectDir + File.separator + "bin";
		File srcFolder = new File(srcDir);
		deleteFolder(srcFolder);
		String binDir = projectDir + File.separator + "bin";
		File binFolder = new File(binDir);
		deleteFolder(binFolder);
		System.out.println("************ cleanMutant " + this.mutantId + "***********");
	}

	public int getMutantId() {
		return this.mutantId;
	}
	

	/**
	 * Same reflective launch as LaunchMutant.launchMutant, but it passes this creator's current
	 * mutantId and mutantDir.
	 */
	public void launchMutant(String dir, String packageName){
				
		try{
			File file = new File(dir+"bin");
			URL url = file.toURI().toURL(); 
			URL[] urls = new URL[]{url};
			ClassLoader cLoader = new URLClassLoader(urls);
			
			String className = packageName + ".Mutation" + this.componentTH.getName();
			
			Class<?> cls =  cLoader.loadClass(className);
			Method method = cls.getMethod("main", String[].class);
			String[] params = new String[] { this.mutantId + "", this.mutantDir }; 
			method.invoke(null, new Object[] { params });
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void loadSpecificsJars(String projectDir){
		String dirJars = projectDir + File.separator + "lib" + File.separator;
		try {
			ClasspathHacker.addFile( dirJars + "costo.kml2java.jar");
			ClasspathHacker.addFile( dirJars + "jdom-2.0.5.jar");
		} catch (Exception e) {
			javax.swing.JOptionPane.showMessageDialog(null, "Can't find Jars in [" + dirJars + "] !\nHarness construction stopped.", "Errors",javax.swing.JOptionPane.ERROR_MESSAGE);
			// A failure to add either jar lowers isOk.
			this.isOk = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * Works depth first, emptying each subdirectory before deleting it, and the folder passed in
	 * is only emptied. Failed deletes are ignored.
	 */
	public static void deleteFolder(File folder) {
	    File[] files = folder.listFiles();
	    if(files!=null) { //null when not a directory or on I/O error
	        for(File f: files) {
	            if(f.isDirectory()) {
	                deleteFolder(f);
	                f.delete();
	            } else {
	                f.delete();
	            }
	        }
	    }
	}

	public boolean isOk(){
		return this.isOk;
	}
}
