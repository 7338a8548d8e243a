/*
 * Gives console tools reflective dispatch: the constructor parses the arguments and looks up a
 * public method named by the first argument that takes a CommandLine, and startApp then calls it
 * on the subclass instance. A failed lookup or a failing command prints a message and ends the
 * process with status 1.
 */
package elreren.cli;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of the console tools: the first argument names the tool's public method that runs the
 * command, taking the CommandLine. The usage text is the resource NAME.usage.
 */
public abstract class ConsoleApp {
  private String _name;
  private CommandLine _commandLine;
  private Method _command;
  
  protected ConsoleApp(String name, String[] args) {
    _name = name;
    _commandLine = new CommandLine(args);
    try {
      // getClass() searches the concrete subclass; with no arguments args[0] throws and lands in
      // the catch just like an unknown name.
      _command = getClass().getMethod(args[0], CommandLine.class);
    } catch (Exception e) {
      if (args.length > 0) System.out.println("\nInvalid command: " + args[0]);
      printUsageAndExit();
    }
  }
  
  public CommandLine getCommandLine() {
    return _commandLine;
  }
  
  public void startApp() {
    try {
      _command.invoke(this, _commandLine);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      System.out.println("\nError: " + (cause.getMessage() != null ? cause.getMessage() : cause));
      System.exit(1);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
  
  public void printUsageAndExit() {
    try (InputStream in = ConsoleApp.class.getClassLoader().getResourceAsStream(_name + ".usage")) {
      System.out.println(new String(in.readAllBytes()));
    } catch (IOException e) {
      System.out.println("No usage text for " + _name);
    }
    System.exit(1);
  }
}
