package elreren.jlm.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs a tool's main in this JVM with its output captured, or in a JVM of its own. */
public class ToolRunner {
  public interface Main {
    void run(String[] args) throws Throwable;
  }
  
  public static String run(Main main, String... args) throws Throwable {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      main.run(args);
    } finally {
      System.setOut(old);
    }
    return out.toString();
  }
  
  /** Output and exit code of a main run in a new JVM in the given folder. */
  public static String[] fork(File dir, Class<?> mainClass, String... args) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), mainClass.getName()));
    command.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    return new String[] { out, String.valueOf(p.waitFor()) };
  }
}
