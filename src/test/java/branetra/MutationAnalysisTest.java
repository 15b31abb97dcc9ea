/*
 * Checks the mutation-analysis actor end to end: each test copies the example spec into a
 * temporary folder, runs the actor on CounterTH through Host, then inspects the files it wrote or
 * the error dialog it showed. The static helpers are reused by the launch tests. closeDialogDuring
 * runs its action on a second thread while the test thread polls the open windows every 50 ms,
 * closing each dialog once that thread waits in its modal loop.
 */
package branetra;

import static org.junit.jupiter.api.Assertions.*;

import costolib.ui.Host;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import branetra.mut.Utile;

public class MutationAnalysisTest {
	@TempDir
	Path tmp;

	/** A copy of the files of examples/spec, without what earlier runs wrote there. */
	public static String copySpec(Path tmp) throws Exception {
		File spec = tmp.resolve("spec").toFile();
		spec.mkdirs();
		for (String name : new String[] { "CounterTH.kcp", "Counter.kcp", "Display.kcp", "MathLib", "data" }) {
			Utile.copyFolder(new File("examples/spec", name), new File(spec, name));
		}
		return spec.getPath();
	}

	/** Calls the actor on CounterTH as the host does. */
	public static void run(String actor, String spec) {
		try {
			// Host.main loads <spec>/CounterTH.kcp, creates the actor by reflection and passes it
			// the component; checked exceptions are wrapped because this runs inside Runnables.
			Host.main(new String[] { actor, spec, "CounterTH" });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the action, closing each dialog it shows; returns the last dialog's message, or null. */
	public static Object closeDialogDuring(Runnable action) {
		Thread thread = new Thread(action);
		thread.start();
		Object message = null;
		try {
			while (thread.isAlive()) {
				for (Window window : Window.getWindows()) {
					// closed before its modal loop waits, a dialog leaves the action blocked for good
					if (window instanceof JDialog && window.isShowing()
							&& Arrays.toString(thread.getStackTrace()).contains("WaitDispatchSupport.enter")) {
						// The cast holds for dialogs built by JOptionPane, whose pane is the
						// content pane's first component; any other dialog throws
						// ClassCastException here.
						message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
						window.dispose();
					}
				}
				// Waits at most 50 ms, so windows are checked again until the action ends; message
				// then holds the last dialog closed, or null if none showed.
				thread.join(50);
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return message;
	}

	public static String captureOut(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void mutationAnalysisMakesOneMutantPerComparison() throws Exception {
		String spec = copySpec(tmp);
		run("branetra.MutationAnalysis", spec);

		for (String copied : new String[] { "CounterTH.kcp", "Counter.kcp", "Display.kcp", "MathLib/Math.kcl" }) {
			assertTrue(new File(spec, "original/" + copied).isFile(), copied);
		}
		// line of the transition, comparison, guard as in the spec
		String[][] comparisons = { { "4", "x > 0", "x > 0 and y <= 10" }, { "4", "y <= 10", "x > 0 and y <= 10" },
				{ "5", "r <> 0", "r <> 0" } };
		List<String> specLines = Files.readAllLines(Path.of(spec, "Counter.kcp"));
		String abs = new File(spec).getAbsolutePath();
		String info = "";
		for (int id = 1; id <= comparisons.length; id++) {
			int line = Integer.parseInt(comparisons[id - 1][0]) - 1;
			String comparison = comparisons[id - 1][1];
			String[] parts = comparison.split(" ");
			String transition = specLines.get(line).trim();
			int at = transition.indexOf(comparison);
			// The mutant line must equal the transition with only the operator between the quoted
			// operands changed, followed by three spaces and the whole original guard after
			// //Old:.
			Pattern mutated = Pattern.compile(Pattern.quote(transition.substring(0, at) + parts[0] + " ") + "(=|<>|>=|>|<=|<)"
					+ Pattern.quote(" " + parts[2] + transition.substring(at + comparison.length()) + "   //Old: " + comparisons[id - 1][2]));

			String mutantDir = abs + "/mutants/Mutant" + id;
			List<String> mutantLines = Files.readAllLines(Path.of(mutantDir, "Counter.kcp"));
			// The mutant file replaces the original line with a marker, the mutated line and the
			// marker again, so the mutated line sits one index further.
			Matcher matcher = mutated.matcher(mutantLines.get(line + 1));
			assertTrue(matcher.matches(), mutantLines.get(line + 1));
			assertNotEquals(parts[1], matcher.group(1));
			List<String> expected = new ArrayList<>(specLines);
			String marker = "//////////// MUTANT #" + id + "# //////////";
			expected.set(line, marker);
			expected.addAll(line + 1, List.of(mutantLines.get(line + 1), marker));
			assertEquals(expected, mutantLines);
			assertTrue(new File(mutantDir, "CounterTH_java/bin/counterth/MutationCounterTH.class").isFile());
			info += (id > 1 ? "\n" : "") + id + ";" + mutantDir + ";" + mutantDir + "/CounterTH_java/;counterth";
		}
		assertFalse(new File(spec, "mutants/Mutant4").exists());
		// mutants.info holds one line per mutant, id;dir;dir/CounterTH_java/;counterth, joined by
		// newlines with no trailing one.
		assertEquals(info, Files.readString(Path.of(spec, "mutants/mutants.info")));
	}

	@Test
	void noInfoFileOrNoSutNameMakesNoMutant() throws Exception {
		String spec = copySpec(tmp);
		File info = new File(spec, "data/CounterTH.info");
		info.delete();
		// This call is not wrapped in closeDialogDuring, so it would hang if the actor showed a
		// modal dialog here.
		run("branetra.MutationAnalysis", spec);
		assertFalse(new File(spec, "mutants/mutants.info").exists());

		Files.writeString(info.toPath(), "other=add\n");
		assertEquals("Can't find the SUT name in the '.info' file !\nExecution stopped.",
				closeDialogDuring(() -> run("branetra.MutationAnalysis", spec)));
		assertFalse(new File(spec, "mutants/Mutant1").exists());
		assertFalse(new File(spec, "mutants/mutants.info").exists());
	}

	@Test
	void noCutVariableShowsErrorAndMakesNoMutant() throws Exception {
		String spec = copySpec(tmp);
		Path th = Path.of(spec, "CounterTH.kcp");
		// Renaming the c_cut composition variable leaves the actor without its CUT, which must
		// stop it before a mutants folder is created.
		Files.writeString(th, Files.readString(th).replace("c_cut :", "counter :"));
		assertEquals("Can't set CUT Component!\nExecution stopped.",
				closeDialogDuring(() -> run("branetra.MutationAnalysis", spec)));
		assertFalse(new File(spec, "mutants").exists());
	}
}
