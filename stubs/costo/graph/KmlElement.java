// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.graph;

/** Anything the user can select in the host. */
public interface KmlElement {
}
