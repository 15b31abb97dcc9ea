// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costolib.ui;

import costo.graph.Component;
import costo.graph.ComponentFactory;

import costolib.ui.interfaces.IComponentActor;

/** Start: Host <actor class> <spec folder> <component name> calls the actor on <spec>/<name>.kcp. */
public class Host {
	public static void main(String[] args) throws Exception {
		Component comp = new ComponentFactory("host", args[1]).loadComponent(args[2]);
		IComponentActor actor = (IComponentActor) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		actor.doSomethingWithComponent(comp, comp, args[1] + "/" + args[2]);
	}
}
