import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Makes Android AARs usable in a plain Maven build. Run with the JDK's single-file launcher:
 *
 * <pre>java tools/UnpackAars.java CLASSES_DIR AAR[:AAR...] [RES_DIR ARGS_FILE]</pre>
 *
 * Copies every AAR's classes.jar (and libs/*.jar) content into CLASSES_DIR. With RES_DIR and
 * ARGS_FILE it also copies each AAR's res/ folder to RES_DIR/NAME/res and writes ARGS_FILE, a
 * properties file whose key aapt.lib.args holds the extra aapt arguments
 * ("-S dir ... --auto-add-overlay --extra-packages p1:p2") so that aapt merges the libraries'
 * resources and generates their R classes (e.g. android.support.compat.R).
 */
public class UnpackAars {
  private static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");

  public static void main(String[] args) throws IOException {
    if (args.length != 2 && args.length != 4) {
      throw new IllegalArgumentException("usage: CLASSES_DIR AAR[:AAR...] [RES_DIR ARGS_FILE]");
    }
    Path classes = Paths.get(args[0]).toAbsolutePath().normalize();
    Path resRoot = args.length == 4 ? Paths.get(args[2]).toAbsolutePath().normalize() : null;
    Files.createDirectories(classes);
    List<String> resDirs = new ArrayList<>();
    List<String> packages = new ArrayList<>();
    int count = 0;
    // Splits on the platform path separator and skips empty segments, so "a.aar::b.aar" on Unix
    // counts 2 archives.
    for (String aar : args[1].split(File.pathSeparator)) {
      if (aar.isEmpty()) {
        continue;
      }
      count++;
      Path aarPath = Paths.get(aar);
      // Strips only a trailing ".aar", so "foo-1.0.aar" gives the folder name "foo-1.0".
      String name = aarPath.getFileName().toString().replaceFirst("\\.aar$", "");
      try (ZipFile zip = new ZipFile(aarPath.toFile())) {
        boolean hasRes = false;
        String pkg = null;
        for (ZipEntry e : Collections.list(zip.entries())) {
          String n = e.getName();
          // All jars share one output directory and files are replaced, so when two jars hold the
          // same class the one read last wins.
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            try (InputStream in = zip.getInputStream(e)) {
              unjar(in, classes);
            }
          } else if (resRoot != null && n.startsWith("res/") && !e.isDirectory()) {
            copy(zip, e, resRoot.resolve(name));
            hasRes = true;
          } else if (n.equals("AndroidManifest.xml")) {
            String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = PACKAGE.matcher(xml);
            pkg = m.find() ? m.group(1) : null;
          }
        }
        // Only archives with both resource files and a manifest package contribute; without
        // RES_DIR hasRes stays false, so nothing is added.
        if (hasRes && pkg != null) {
          // Matches where copy writes: entry names already begin with "res/", so they land under
          // resRoot/name/res.
          resDirs.add(resRoot.resolve(name).resolve("res").toString());
          // Skips duplicate packages so each package appears once after --extra-packages.
          if (!packages.contains(pkg)) {
            packages.add(pkg);
          }
        }
      }
    }
    System.out.println("UnpackAars: classes of " + count + " AAR(s) -> " + classes);
    if (resRoot != null) {
      StringBuilder sb = new StringBuilder();
      for (String d : resDirs) {
        sb.append("-S \"").append(d).append("\" ");
      }
      // The two lists are filled together, so an empty package list means no -S flags either and
      // the value is an empty string.
      if (!packages.isEmpty()) {
        sb.append("--auto-add-overlay --extra-packages ").append(String.join(":", packages));
      }
      Properties p = new Properties();
      // Trims the trailing space left after the last -S entry.
      p.setProperty("aapt.lib.args", sb.toString().trim());
      Path argsFile = Paths.get(args[3]);
      Files.createDirectories(argsFile.toAbsolutePath().getParent());
      try (OutputStream out = Files.newOutputStream(argsFile)) {
        // Properties.store escapes characters such as backslashes and colons, so readers must load
        // the file as properties, not as raw text.
        p.store(out, "written by tools/UnpackAars.java");
      }
      System.out.println("UnpackAars: res of " + resDirs.size() + " AAR(s), R packages " + packages);
    }
  }

  private static void unjar(InputStream jarBytes, Path out) throws IOException {
    ZipInputStream jar = new ZipInputStream(jarBytes);
    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
      // Directory entries and each jar's manifest are not copied.
      if (c.isDirectory() || c.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) {
        continue;
      }
      // ZipInputStream signals end of stream at the end of the current entry, so this copies one
      // entry only.
      Files.copy(jar, target(out, c.getName()), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  private static void copy(ZipFile zip, ZipEntry e, Path out) throws IOException {
    try (InputStream in = zip.getInputStream(e)) {
      Files.copy(in, target(out, e.getName()), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  private static Path target(Path out, String entry) throws IOException {
    Path t = out.resolve(entry).normalize();
    // For out /o, the entry "../x" normalizes to /x, which is not under /o, so the copy is
    // refused.
    if (!t.startsWith(out)) {
      throw new IOException("entry outside output directory: " + entry);
    }
    Files.createDirectories(t.getParent());
    return t;
  }
}
