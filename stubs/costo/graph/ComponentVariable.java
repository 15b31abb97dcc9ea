// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.graph;

/** A named sub-component in a composition: "varName : Type". */
public class ComponentVariable {
	private final String varName;
	private final Component componentType;

	public ComponentVariable(String varName, Component componentType) {
		this.varName = varName;
		this.componentType = componentType;
	}

	public String getVarName() {
		return varName;
	}

	public Component getComponentType() {
		return componentType;
	}
}
