package branetra.utils;

import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;

///
/// Window listing the test data variables with their values; it is not modal, so the launch goes on.
///
@SuppressWarnings("serial")
public class ModeChoiceFrame extends JFrame {

	public ModeChoiceFrame(Map<String, String> values) {
		super("Mode choice");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridLayout(0, 2));
		for (Map.Entry<String, String> value : values.entrySet()) {
			getContentPane().add(new JLabel(value.getKey()));
			getContentPane().add(new JLabel(value.getValue()));
		}
		pack();
		setVisible(true);
	}
}
