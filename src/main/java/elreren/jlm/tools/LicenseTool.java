/*
 * Command-line front end for license files. The create, view and validate commands go through a
 * LicenseModel backed by a key database. The xvalidate command checks a license using only keys
 * exported to a text file. The constructor registers a JCE provider and skips opening the database
 * for xvalidate, so that command needs no --db or --pwd.
 */
package elreren.jlm.tools;

import java.util.StringTokenizer;

import elreren.cli.CommandLine;
import elreren.cli.ConsoleApp;
import elreren.crypto.DefaultJceProvider;
import elreren.io.TextFile;
import elreren.jlm.model.KeyModel;
import elreren.jlm.model.LicenseModel;
import elreren.jlm.model.SoftwareLicense;

public class LicenseTool extends ConsoleApp {
  private KeyModel _keyModel;
  private LicenseModel _licenseModel;
  
  public static void main(String[] args) throws Throwable {
    new LicenseTool(args).startApp();
  }
  
  private LicenseTool(String[] args) throws Throwable {
    super("elreren/jlm/tools/LicenseTool", args);
    
    new DefaultJceProvider();
    
    CommandLine c = getCommandLine();
    // Case-sensitive match on the command name; for xvalidate both models stay null.
    if (! c.getFirstOption().getName().equals("xvalidate")) {
      _keyModel = new KeyModel(c.getOptionValue("--db"), c.getOptionValue("--pwd"));
      _licenseModel = new LicenseModel(_keyModel);
    }
  }
  
  public void create(CommandLine c) throws Throwable {
    System.out.println("Creating license \"" + c.getOptionValue("--out") + 
        "\" with key \"" + c.getOptionValue("--key") + "\"...");
    _licenseModel.createLicense(c.getOptionValue("--key"), c.getOptionValue("--in"), c.getOptionValue("--out"));
  }
  
  public void view(CommandLine c) throws Throwable {
    String key = c.getOptionValue("--key");
    String file = c.getOptionValue("--in");
    System.out.println("Viewing license \"" + file + "\"...");
    System.out.println(_licenseModel.getLicenseContent(key, file));
  }
  
  /**
   * Prints true or false; an unreadable file or unknown key throws IOException instead.
   */
  public void validate(CommandLine c) throws Throwable {
    System.out.print("Validating license \"" + c.getOptionValue("--in") + " with key " + c.getOptionValue("--key") + "\"...");
    System.out.println( _licenseModel.isLicenseFileValid(c.getOptionValue("--key"), c.getOptionValue("--in")) );    
  }
  
  /**
   * The --xkeys file holds two whitespace-separated tokens, the public key and then the encryption
   * key, each hex text of a serialized key object; fewer tokens throw NoSuchElementException.
   */
  public void xvalidate(CommandLine c) throws Throwable {
    String inputFile = c.getOptionValue("--in");
    String exportFile = c.getOptionValue("--xkeys");
    String s = new TextFile(exportFile).readAll();

    StringTokenizer t = new StringTokenizer(s);
    String publicKey = t.nextToken().trim();
    String encryptionKey = t.nextToken().trim();    
    System.out.print("Validating license \"" + inputFile + " with public key " + publicKey + " and encryption key " + encryptionKey + "\"...");
    SoftwareLicense license = SoftwareLicense.createSoftwareLicense(publicKey, encryptionKey, inputFile);
    // Prints only the signature check; the content is not decrypted here.
    System.out.println( license.isValid() );
  }
}
