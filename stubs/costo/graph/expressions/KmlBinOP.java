// Stand-in for the host tool (not its code): plain replacement so that the plug-in builds and runs.
package costo.graph.expressions;

/** One comparison "left op right" of a guard. */
public class KmlBinOP {
	private final String left;
	private String operator;
	private final String right;

	public KmlBinOP(String left, String operator, String right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRawValue() {
		return left + " " + operator + " " + right;
	}
}
