/*
 * Runs FrameExample in a separate Java process and checks that the first two lines it prints both
 * read validation.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.jupiter.api.Test;

public class FrameExampleTest {

	@Test
	public void printsValidationWhileItsWindowShows() throws Exception {
		// The classpath is the folder or jar that holds the compiled FrameExample, so the child
		// process loads the same classes as the test.
		String classes = new File(FrameExample.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes, "FrameExample").start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			assertEquals("validation", out.readLine());
			assertEquals("validation", out.readLine());
		} finally {
			// The process is destroyed in finally because the test reads only two lines and never
			// waits for the process to exit.
			process.destroy();
		}
	}
}
