// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.graph;

import costo.graph.expressions.KmlCondition;

/** The "[guard] actions" part of a transition. */
public class Label {
	private final KmlCondition guard;
	private final String actions;

	public Label(KmlCondition guard, String actions) {
		this.guard = guard;
		this.actions = actions;
	}

	/** Returns null when the transition has no guard. */
	public KmlCondition getGuard() {
		return guard;
	}

	/** Written as in the .kcp file: "[guard] actions", each part left out when empty. */
	@Override
	public String toString() {
		String text = guard == null ? "" : "[" + guard.getRawValue() + "] ";
		return actions.isEmpty() ? text : text + actions + " ";
	}
}
