/*
 * Command-line front end for a key database. It registers a JCE provider, opens a KeyModel from
 * the --db and --pwd options, and listens for key create and remove events to print progress. Each
 * public command method takes the parsed CommandLine, checks the command name and option count
 * with assertArguments, then calls one model operation. Key material is printed as hex of its
 * encoded form.
 */
package elreren.jlm.tools;

import java.security.PublicKey;

import javax.crypto.SecretKey;

import elreren.cli.CommandLine;
import elreren.cli.ConsoleApp;
import elreren.crypto.DefaultJceProvider;
import elreren.debug.HexString;
import elreren.jlm.db.KeyDb;
import elreren.jlm.model.KeyModel;
import elreren.jlm.model.LicenseKey;
import elreren.jlm.model.Password;


public class KeyTool extends ConsoleApp implements KeyModel.KeyModelListener {
  private KeyModel _model;
  
  public static void main(String[] args) {
    new KeyTool(args).startApp();
  }
  
  /**
   * Errors here are printed and swallowed, so _model can be null afterwards; makedb does not use
   * it.
   */
  private KeyTool(String[] args) {
    super("elreren/jlm/tools/KeyTool", args);
    try {
      new DefaultJceProvider();
      CommandLine c = getCommandLine();
      _model = new KeyModel(c.getOptionValue("--db"), c.getOptionValue("--pwd"));
      _model.addKeyModelListener(this);
    }catch (Throwable t) {
      t.printStackTrace();
    }
  }
  
  /**
   * Creates the database directly through KeyDb and closes it at once; the counts passed to
   * assertArguments rise by one per extra option: three here, four with --key, five with --key and
   * --out.
   */
  public void makedb(CommandLine c) throws Exception {
    assertArguments("makedb", 3, c);
    String db = c.getOptionValue("--db");
    String pwd = c.getOptionValue("--pwd");
    System.out.println("Creating a new key databse in \"" + db + "\"...");
    KeyDb keyDb = new KeyDb(db, new Password(pwd.toCharArray()));
    keyDb.close();
  }
  
  public void create(CommandLine c) throws Exception {
    assertArguments("create", 4, c);
    String key = c.getOptionValue("--key");
    System.out.println("Creating a new LicenseKey with label \"" + key + "\"...");
    _model.createLicenseKey(key);
  }
  
  public void remove(CommandLine c) throws Exception {
    assertArguments("remove", 4, c);
    String key = c.getOptionValue("--key");
    System.out.println("Removing the LicenseKey with the name \"" + key + "\"...");
    _model.removeLicenseKey(key);
  }
  
  public void view(CommandLine c) throws Exception {
    assertArguments("view", 4, c);
    String key = c.getOptionValue("--key");
    System.out.println("Viewing the LicenseKey with the name \"" + key + "\"...");
    // Checked first so that a missing key prints a message instead of throwing from the model.
    if (! _model.keyExists(key)) {
      System.out.println("The key \"" + key + "\" does not exist!");
    }
    else {
      System.out.println( _model.getLicenseKeyDescription(key) );
    }
  }
  
  /**
   * Prints the public key's standard encoding (X.509 for a DSA key) as hex.
   */
  public void viewPublicKey(CommandLine c) throws Exception {
    assertArguments("viewPublicKey", 4, c);    
    String keyName = c.getOptionValue("--key");
    LicenseKey licenseKey = _model.getLicenseKey(keyName);
    PublicKey publicKey = licenseKey.getSignatureKeyPair().getPublicKey();
    byte[] encoding = publicKey.getEncoded();
    System.out.println( new HexString(encoding) );
  }
  
  /**
   * Prints the raw bytes of the secret encryption key as hex.
   */
  public void viewEncryptionKey(CommandLine c) throws Exception {
    assertArguments("viewEncryptionKey", 4, c);
    String keyName = c.getOptionValue("--key");
    LicenseKey licenseKey = _model.getLicenseKey(keyName);
    SecretKey secretKey = licenseKey.getEncryptionKey().getValue();
    byte[] encoding = secretKey.getEncoded();
    System.out.println( new HexString(encoding) );
  }
  
  /**
   * Both export commands take --key and --out; this one writes through exportLicenseKeyAsJava, the
   * other through exportLicenseKey.
   */
  public void exportJava(CommandLine c) throws Exception {
    assertArguments("exportJava", 5, c);
    String key = c.getOptionValue("--key");
    String out = c.getOptionValue("--out");
    System.out.println("Exporting the LicenseKey with the name \"" + key + "\"using exportJava...");
    _model.exportLicenseKeyAsJava(key, out);
  }
  
  public void exportTest(CommandLine c) throws Exception {
    assertArguments("exportTest", 5, c);
    String key = c.getOptionValue("--key");
    String out = c.getOptionValue("--out");
    System.out.println("Exporting the LicenseKey with the name \"" + key + "\" using exportTest...");
    _model.exportLicenseKey(key, out);
  }

  
  /**
   * Listener callbacks, registered in the constructor, that report on KeyModel changes.
   */
  @Override
  public void created(KeyModel.KeyCreatedEvent e) {
    System.out.println("Finished creating LicenseKey " + e.getLicenseKey().getName());
  }
  
  @Override
  public void removed(KeyModel.KeyRemovedEvent e) {
    System.out.println("Removed LicenseKey " + e.getLicenseKey().getName());
  }
  
  
  /**
   * Returns only when the first option matches cmd, ignoring case, and the option count equals
   * argCount; otherwise it prints a message and calls printUsageAndExit.
   */
  private void assertArguments(String cmd, int argCount, CommandLine c) {
    String s = c.getFirstOption().getName();
    if (s.equalsIgnoreCase(cmd)) {
      if (c.getNumOptions() == argCount) return;
      System.out.println("\nInvalid number of arguments for the " + cmd + " command!");
    }
    else {
      System.out.println("\nInvalid command: " + cmd);
    }
    printUsageAndExit();      
  }
}
