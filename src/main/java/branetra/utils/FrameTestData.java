package branetra.utils;

///
/// Test data shared with the windows: the spec directory of the component being launched.
///
public class FrameTestData {
	public static String pathDir;
}
