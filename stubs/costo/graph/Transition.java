// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.graph;

/** One line "source -- [guard] actions --> target" of a behaviour. */
public class Transition {
	private final String source;
	private final Label label;
	private final State target;

	public Transition(String source, Label label, String target) {
		this.source = source;
		this.label = label;
		this.target = new State(target);
	}

	public Label getLabel() {
		return label;
	}

	public State getTarget() {
		return target;
	}

	@Override
	public String toString() {
		return source + " -- " + label + "--> " + target.getName();
	}

	public static class State {
		private final String name;

		public State(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
