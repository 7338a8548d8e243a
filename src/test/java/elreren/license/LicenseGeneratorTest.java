/*
 * Drives LicenseGenerator on a temporary properties file and a template carrying //<...> markers,
 * then reads the written source back. It checks that the class name was substituted, that the
 * properties field holds hex in whole 8-digit groups, and that this hex does not decode to the
 * plain properties text.
 */
package elreren.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseGeneratorTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  
  @Test
  public void makeLicenseWritesClassWithEncryptedHexProperties() throws Exception {
    File props = tmp.newFile("lic.properties");
    File template = tmp.newFile("Template.java");
    Files.writeString(props.toPath(), "licensee=Acme\nusers=10\n");
    Files.writeString(template.toPath(), "public class\n//<class-name>\n{\n  static String KEY =\n  //<key>\n  ;\n"
        + "  static String PROPS =\n  \"//<properties>\";\n  public\n  //<class-constructor>\n  {\n  }\n}\n");
    // A full path into the temporary folder, so the source is written there as name + ".java" and
    // the class-name marker becomes this same path string.
    String name = new File(tmp.getRoot(), "AcmeLicense").getPath();
    new LicenseGenerator().makeLicense(name, props.getPath(), template.getPath());
    String source = Files.readString(new File(name + ".java").toPath());
    assertTrue(source, source.contains("public class\n" + name + "\n"));
    assertTrue(source.contains("\"/*UNUSED*/\""));
    // (?s) lets .* cross newlines; the group takes the uppercase hex between the quotes that
    // follow "PROPS =" and a line break.
    String hex = source.replaceAll("(?s).*PROPS =\n\"([0-9A-F]*)\";.*", "$1");
    assertTrue(hex, hex.length() > 0 && hex.length() % 8 == 0);
    String text = elreren.string.HexTool.hexToString(hex);
    assertFalse(text.contains("licensee"));
  }
}
