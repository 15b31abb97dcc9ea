// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.graph;

/** A library folder that a component uses. */
public class CostoLibrary {
	private final String name;

	public CostoLibrary(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
