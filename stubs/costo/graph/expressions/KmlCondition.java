// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.graph.expressions;

import java.util.ArrayList;
import java.util.List;

/** A guard: comparisons joined by "and" / "or", on one line of its .kcp file. */
public class KmlCondition {
	private final List<KmlBinOP> comparisons = new ArrayList<>();
	private final List<String> connectives = new ArrayList<>();
	private final int line;

	public KmlCondition(int line) {
		this.line = line;
	}

	/** Adds a comparison and the connective after it (null for the last one). */
	public void add(KmlBinOP comparison, String connective) {
		comparisons.add(comparison);
		connectives.add(connective);
	}

	public List<KmlBinOP> getComparisons() {
		return comparisons;
	}

	/** The 1-based line of the transition in its file. */
	public int getLine() {
		return line;
	}

	public String getRawValue() {
		String raw = "";
		for (int i = 0; i < comparisons.size(); i++) {
			raw += comparisons.get(i).getRawValue();
			if (connectives.get(i) != null) {
				raw += " " + connectives.get(i) + " ";
			}
		}
		return raw;
	}
}
