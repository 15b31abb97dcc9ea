// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.graph;

import java.util.ArrayList;
import java.util.List;

/** A component read from its .kcp file by ComponentFactory. */
public class Component implements KmlElement {
	String name;
	final ComponentFactory factory;
	final List<CostoLibrary> libraries = new ArrayList<>();
	final ArrayList<ComponentVariable> variables = new ArrayList<>();
	final List<Service> services = new ArrayList<>();
	private String filePath;

	Component(ComponentFactory factory) {
		this.factory = factory;
	}

	public String getName() {
		return name;
	}

	public ComponentFactory getFactory() {
		return factory;
	}

	public List<CostoLibrary> getLibraries() {
		return libraries;
	}

	public Composition getComposition() {
		return new Composition();
	}

	public List<Service> getServices() {
		return services;
	}

	/** Returns null when the component has no service of that name. */
	public Service getService(String serviceName) {
		for (Service service : services) {
			if (service.getName().equals(serviceName)) {
				return service;
			}
		}
		return null;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public class Composition {
		public Assembly getAssembly() {
			return new Assembly();
		}
	}

	public class Assembly {
		public ArrayList<ComponentVariable> getNamedComponentsWithoutSelf() {
			return variables;
		}
	}
}
