/*
 * Command-line tool that writes a Java source file for a license. It encrypts the contents of a
 * property file, hex-encodes the result, and copies a template line by line. Marker lines in the
 * template are swapped for the class name, a constructor header, a key literal and the encoded
 * properties.
 */
package elreren.license;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import elreren.crypto.Cypher;
import elreren.string.HexTool;

public class LicenseGenerator
{
    public static void main(String[] args)
    {
        // With any argument count other than three, usage is printed and nothing is generated.
        boolean doit = true;

        try {

            //
            // Validate arguments
            //
            if (args.length != 3) {

                printHelp();

                doit = false;
            }

            if (doit) {

                String licenseName   = args[0];
                String propertyFile = args[1];
                String templateFile = args[2];
                new LicenseGenerator().makeLicense(licenseName, propertyFile, templateFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the license file
     * @param  licenseName  The name of the license to be created
     * @param  propertyFile  The name of the properties to be written to the license
     * @param  templateFile  The name of the license template
     */
    public void makeLicense(String licenseName, String propertyFile,
                            String templateFile)
        throws FileNotFoundException, java.io.IOException
    {
        //
        // Get the property crud
        //
        File file             = new File(propertyFile);
        FileInputStream in    = new FileInputStream(file);
        String class_name = "";
        // The class name is the part after the last backslash, so "lic\Site1" gives "Site1";
        // forward slashes are not split, and the output is still written to licenseName plus
        // ".java", keeping the directory.
        if (licenseName.indexOf('\\') < 0) {
            class_name  = licenseName;
        }
        else {
            class_name  = licenseName.substring(licenseName.lastIndexOf('\\') + 1);
        }
        // The buffer is sized from the file length, and the bytes are decoded with the platform
        // default charset before encryption.
        byte[] bytes          = new byte[(int)file.length()];
        in.read(bytes);
        String plaintext      = new String(bytes);
        in.close();
        Cypher.Encryptor enc  = new Cypher.Encryptor();
        String ciphertext     = enc.encrypt(plaintext);
        // Hex text contains only digits and letters, so it can sit inside the Java string literal
        // of the generated source.
        ciphertext            = HexTool.stringToHex(ciphertext);

        //
        // Build the file, text replacement oriented
        //
        FileReader fileReader      = new FileReader(templateFile);
        BufferedReader reader      = new BufferedReader(fileReader);
        String line                = "";
        FileWriter writer          = new FileWriter(licenseName + ".java");

        // Each line is tested against the markers in order, and the first match replaces the whole
        // line, not just the marker. The key replacement writes no newline, so the next template
        // line continues on the same output line. The properties marker must appear with its
        // quotes and semicolon.
        while ((line = reader.readLine()) != null) {

            if (line.indexOf("//<class-name>") > -1) {
                writer.write(class_name + "\n");
            }
            else if (line.indexOf("//<class-constructor>") > -1) {
                writer.write(class_name + "()\n");
            }
            else if (line.indexOf("//<key>") > -1) {
                writer.write("\"" + "/*UNUSED*/" + "\"");
            }
            else if (line.indexOf("\"//<properties>\";") > -1) {
                writer.write("\"" + ciphertext + "\";");
            }
            else {
                writer.write(line + "\n");
            }
        }

        // Flushing and closing the writer completes the generated file.
        writer.flush();
        writer.close();
        reader.close();
    }

    /**
     * Displays help on standard out
     */
    private static void printHelp()
    {
        System.out.println("LicenseGenerator Usage:");
        System.out.println(
            ">java LicenseGenerator <license-name> <property-file> <template-file>");
    }
}
