// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costolib_plugin_kml2java;

import costo.graph.Component;
import costo.graph.ComponentFactory;
import costo.graph.ComponentVariable;
import costo.graph.KmlElement;
import costo.graph.Service;
import costo.graph.Transition;

import costolib.ui.interfaces.IComponentActor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.tools.ToolProvider;

/**
 * Java export: reads the component again from its file, writes Launcher<Name> and Mutation<Name>
 * under <relativePath>_java/src and compiles them into <relativePath>_java/bin. The generated mains
 * print which run they are and the guarded transitions; they do not execute the behaviours.
 */
public class Kml2JavaComponentActor1 implements IComponentActor {
	private String exportPackage;
	private String sourceDir;

	public boolean isApplicableFor(KmlElement currentSelection) {
		return currentSelection instanceof Component;
	}

	public void doSomethingWithComponent(Component comp, KmlElement currentSelection, String relativePath) {
		try {
			String name = comp.getName();
			Component exported = new ComponentFactory("kml2java", new File(comp.getFilePath()).getParent()).loadComponent(name);
			exportPackage = name.toLowerCase();
			File root = new File(relativePath + "_java").getAbsoluteFile();
			sourceDir = root.getPath() + File.separator;
			File src = new File(root, "src" + File.separator + exportPackage);
			src.mkdirs();
			String prints = printGuardedTransitions(exported);
			File launcher = writeMain(src, "Launcher" + name, "\"original " + name + "\"", prints);
			File mutation = writeMain(src, "Mutation" + name, "\"mutant \" + args[0] + \" \" + args[1]", prints);
			ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", sourceDir + "bin", launcher.getPath(), mutation.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File writeMain(File src, String className, String firstLine, String prints) throws IOException {
		File file = new File(src, className + ".java");
		Files.writeString(file.toPath(), "package " + exportPackage + ";\n\npublic class " + className + " {\n"
				+ "\tpublic static void main(String[] args) {\n\t\tSystem.out.println(" + firstLine + ");\n"
				+ prints + "\t}\n}\n");
		return file;
	}

	private static String printGuardedTransitions(Component comp) {
		String prints = "";
		for (Service service : comp.getServices()) {
			for (Transition t : service.getBehavior().getTransitions()) {
				if (t.getLabel().getGuard() != null) {
					prints += "\t\tSystem.out.println(\"" + t.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\");\n";
				}
			}
		}
		for (ComponentVariable var : comp.getComposition().getAssembly().getNamedComponentsWithoutSelf()) {
			prints += printGuardedTransitions(var.getComponentType());
		}
		return prints;
	}

	public String getExportPackage() {
		return exportPackage;
	}

	/** The export's folder, ending with a separator. */
	public String getSourceDir() {
		return sourceDir;
	}
}
