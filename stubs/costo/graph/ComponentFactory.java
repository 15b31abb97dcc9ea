// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.graph;

import costo.graph.expressions.KmlBinOP;
import costo.graph.expressions.KmlCondition;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads components from the .kcp files of one folder. Lines read: "COMPONENT name",
 * "USES lib, ...", "COMPOSITION" ... "var : Type" ... "END_COMPOSITION", "provided service" and
 * transitions "source -- [guard] actions --> target"; "//" comments and a trailing ',' are dropped.
 */
public class ComponentFactory {
	private static final Pattern TRANSITION = Pattern.compile("(\\w+)\\s*--\\s*(?:\\[(.*)\\])?\\s*(.*?)\\s*-->\\s*(\\w+)");
	private static final Pattern COMPARISON = Pattern.compile("(.+?)\\s*(<>|>=|<=|=|>|<)\\s*(.+?)(?:\\s+(and|or)\\s+|$)");
	private final File folder;

	public ComponentFactory(String name, String folder) {
		this.folder = new File(folder);
	}

	public String getAbsSpecDir() {
		return folder.getAbsolutePath();
	}

	public CostoLibrary loadDefaultLibrary(String libFolder) {
		return new CostoLibrary(new File(libFolder).getName());
	}

	/** Reads <folder>/<name>.kcp and, from the same folder, its sub-components. */
	public Component loadComponent(String name) throws IOException {
		File file = new File(folder, name + ".kcp");
		Component comp = new Component(this);
		comp.setFilePath(file.getPath());
		List<String> lines = Files.readAllLines(file.toPath());
		Service service = null;
		boolean inComposition = false;
		for (int lineNo = 1; lineNo <= lines.size(); lineNo++) {
			String text = lines.get(lineNo - 1).replaceAll("//.*", "").trim().replaceAll("\\s*,$", "");
			String[] words = text.split("\\s+");
			Matcher transition = TRANSITION.matcher(text);
			if (words[0].equals("COMPONENT")) {
				comp.name = words[1];
			} else if (words[0].equals("USES")) {
				for (String lib : text.substring(4).trim().split("\\s*,\\s*")) {
					comp.libraries.add(loadDefaultLibrary(folder + File.separator + lib));
				}
			} else if (text.equals("COMPOSITION") || text.equals("END_COMPOSITION")) {
				inComposition = text.equals("COMPOSITION");
			} else if (inComposition && words.length == 3 && words[1].equals(":")) {
				comp.variables.add(new ComponentVariable(words[0], loadComponent(words[2])));
			} else if (words[0].equals("provided")) {
				service = new Service(words[1]);
				comp.services.add(service);
			} else if (service != null && transition.matches()) {
				Label label = new Label(readGuard(transition.group(2), lineNo), transition.group(3));
				service.transitions.add(new Transition(transition.group(1), label, transition.group(4)));
			}
		}
		return comp;
	}

	private static KmlCondition readGuard(String text, int lineNo) {
		if (text == null) {
			return null;
		}
		KmlCondition guard = new KmlCondition(lineNo);
		Matcher comparison = COMPARISON.matcher(text.trim());
		while (comparison.find()) {
			guard.add(new KmlBinOP(comparison.group(1), comparison.group(2), comparison.group(3)), comparison.group(4));
		}
		return guard;
	}
}
