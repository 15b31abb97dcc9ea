/*
 * Tests the mutant launch actor, the mode-choice window, MutantCreator and jar loading, reusing
 * the copy, run, dialog and capture helpers of MutationAnalysisTest. Each launch test first runs
 * the mutation analysis so the mutants and their index exist.
 */
package branetra.mut;

import static branetra.MutationAnalysisTest.*;
import static org.junit.jupiter.api.Assertions.*;

import branetra.utils.ModeChoiceFrame;

import costo.graph.ComponentFactory;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JLabel;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LaunchMutantTest {
	@TempDir
	Path tmp;

	@AfterEach
	void disposeWindows() {
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

	@Test
	void launchRunsOriginalThenEveryMutant() throws Exception {
		String spec = copySpec(tmp);
		run("branetra.MutationAnalysis", spec);
		// One-element array because a lambda can only assign into effectively final holders.
		Object[] dialog = new Object[1];
		String out = captureOut(() -> dialog[0] = closeDialogDuring(() -> run("branetra.mut.LaunchMutant", spec)));
		assertNull(dialog[0]);

		String original = "\ni -- [x > 0 and y <= 10] r := x + y --> e1\ne1 -- [r <> 0] --> f\n";
		assertTrue(out.contains("original CounterTH" + original), out);
		for (String line : Files.readAllLines(Path.of(spec, "mutants/mutants.info"))) {
			String[] fields = line.split(";");
			String mutated = Files.readAllLines(Path.of(fields[1], "Counter.kcp")).stream()
					.filter(text -> text.contains("//Old:")).findFirst().get().replaceAll(",?   //Old:.*", "");
			int at = out.indexOf("mutant " + fields[0] + " " + fields[1] + "\n");
			// at > 0 holds because the original's output comes first; the mutated text must appear
			// after that mutant's header.
			assertTrue(at > 0 && out.indexOf(mutated, at) > 0, out);
		}
		Files.delete(Path.of(spec, "mutants/mutants.info"));
		assertEquals("Can't find mutants info file!\nLaunch stopped.", closeDialogDuring(() -> run("branetra.mut.LaunchMutant", spec)));
	}

	@Test
	void modeChoiceWindowListsTheVariables() {
		ModeChoiceFrame frame = new ModeChoiceFrame(Map.of("x", "3", "mode", "auto"));
		assertEquals("Mode choice", frame.getTitle());
		assertTrue(frame.isShowing());
		List<String> texts = new ArrayList<>();
		// Map.of gives no iteration order, so each value is found right after its key rather than
		// at a fixed index.
		for (java.awt.Component label : frame.getContentPane().getComponents()) {
			texts.add(((JLabel) label).getText());
		}
		assertEquals(4, texts.size());
		assertEquals("3", texts.get(texts.indexOf("x") + 1));
		assertEquals("auto", texts.get(texts.indexOf("mode") + 1));
	}

	@Test
	void mutantCreatorRunsTheCurrentMutantAndCleansItsClasses() throws Exception {
		String spec = copySpec(tmp);
		run("branetra.MutationAnalysis", spec);
		MutantCreator creator = new MutantCreator(new ComponentFactory("test", spec).loadComponent("CounterTH"));
		// The first call selects mutant 1, which the printed header then confirms.
		assertTrue(creator.generateNewMutant());
		String dir = creator.getMutantDir() + File.separator + "CounterTH_java" + File.separator;
		assertTrue(captureOut(() -> creator.launchMutant(dir, "counterth")).startsWith("mutant 1 " + creator.getMutantDir() + "\n"));

		// Cleaning empties bin but keeps the folder and the generated sources.
		creator.cleanMutant(dir);
		assertTrue(new File(dir, "bin").isDirectory());
		assertEquals(0, new File(dir, "bin").list().length);
		assertTrue(new File(dir, "src/counterth/MutationCounterTH.java").isFile());
	}

	@Test
	void jarsOfTheExportAreLoadableAfterLoadSpecificsJars() throws Exception {
		File source = tmp.resolve("jarprobe/Probe.java").toFile();
		source.getParentFile().mkdirs();
		Files.writeString(source.toPath(), "package jarprobe; public class Probe {}");
		// Without -d, javac writes Probe.class beside its source, which the jar then reads.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath());
		File lib = tmp.resolve("export/lib").toFile();
		lib.mkdirs();
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(new File(lib, "costo.kml2java.jar").toPath()))) {
			jar.putNextEntry(new ZipEntry("jarprobe/Probe.class"));
			jar.write(Files.readAllBytes(tmp.resolve("jarprobe/Probe.class")));
		}

		boolean[] loaded = new boolean[1];
		// loadSpecificsJars gets the export folder, the parent of lib, and must finish without a
		// dialog.
		assertNull(closeDialogDuring(() -> loaded[0] = Utile.loadSpecificsJars(lib.getParent())));
		assertTrue(loaded[0]);
		// A URLClassLoader with no URLs delegates to the system class loader, so the class loads
		// only if the jar was added to that loader's path.
		assertNotNull(new URLClassLoader(new URL[0]).loadClass("jarprobe.Probe"));
	}
}
