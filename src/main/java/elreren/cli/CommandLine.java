package elreren.cli;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a command line in their order: the command word is the first option, each
 * "--name value" pair is one more option.
 */
public class CommandLine {
  private List<Option> _options = new ArrayList<Option>();
  
  public CommandLine(String[] args) {
    for (int i = 0; i < args.length; i++) {
      String name = args[i];
      String value = (name.startsWith("--") && i + 1 < args.length) ? args[++i] : null;
      _options.add(new Option(name, value));
    }
  }
  
  public Option getFirstOption() {
    return _options.isEmpty() ? null : _options.get(0);
  }
  
  public int getNumOptions() {
    return _options.size();
  }
  
  public String getOptionValue(String name) {
    for (Option o : _options) {
      if (o.getName().equals(name)) return o.getValue();
    }
    return null;
  }
  
  public static class Option {
    private String _name;
    private String _value;
    
    public Option(String name, String value) {
      _name = name;
      _value = value;
    }
    
    public String getName() {
      return _name;
    }
    
    public String getValue() {
      return _value;
    }
  }
}
