package branetra.utils;

import java.io.File;
import java.lang.reflect.Method;

///
/// Adds jars to the search path of the system class loader.
///
public class ClasspathHacker {

	/**
	 * On JDK 9 and later the system loader is no URLClassLoader; its own append method is used,
	 * which needs the JVM flag --add-opens java.base/jdk.internal.loader=ALL-UNNAMED.
	 */
	public static void addFile(String path) throws Exception {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		Method append = system.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
		append.setAccessible(true);
		append.invoke(system, new File(path).getAbsolutePath());
	}
}
