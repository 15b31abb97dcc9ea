// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costolib.ui.interfaces;

import costo.graph.Component;
import costo.graph.KmlElement;

/** An action the host offers on a component. */
public interface IComponentActor {
	boolean isApplicableFor(KmlElement currentSelection);

	void doSomethingWithComponent(Component comp, KmlElement currentSelection, String relativePath);
}
