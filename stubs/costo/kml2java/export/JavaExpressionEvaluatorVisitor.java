// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.kml2java.export;

import costo.graph.Component;
import costo.graph.Service;
import costo.graph.expressions.KmlBinOP;
import costo.graph.expressions.KmlCondition;

import java.util.ArrayList;
import java.util.List;

/** Collects the comparisons of every guard it visits, in order. */
public class JavaExpressionEvaluatorVisitor {
	private final List<KmlBinOP> conditions = new ArrayList<>();

	public JavaExpressionEvaluatorVisitor(Component component, Service service, Object x, Object y) {
	}

	public void visit(KmlCondition guard) {
		conditions.addAll(guard.getComparisons());
	}

	public List<KmlBinOP> getConditions() {
		return conditions;
	}
}
