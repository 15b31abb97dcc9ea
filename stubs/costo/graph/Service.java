// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.graph;

import java.util.ArrayList;
import java.util.List;

/** A provided service and the transitions of its behaviour. */
public class Service {
	private final String name;
	final List<Transition> transitions = new ArrayList<>();

	public Service(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Behavior getBehavior() {
		return new Behavior();
	}

	public class Behavior {
		public List<Transition> getTransitions() {
			return transitions;
		}
	}
}
