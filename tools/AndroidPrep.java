/*
 * The Android resource step of the Maven build (no Android SDK or Gradle here):
 *   java tools/AndroidPrep.java <basedir>
 * 1. unpacks the AARs that maven-dependency-plugin copied to target/aar-files/<scope>/ and puts
 *    their classes.jar and libs/*.jar into target/classes (target/test-classes for test scope);
 * 2. copies the manifest and the library and app resources under target/, rewriting what
 *    Debian's aapt (v1, API 29 framework) rejects;
 * 3. runs aapt: target/resources.ap_ and the merged symbols target/aapt-gen/R.txt (its own
 *    com/evbeto/web/R.java is not compiled: src/main/java keeps the app's R, pinned by
 *    res/values/public.xml);
 * 4. writes each library package's R class to target/generated-sources/r with the merged ids;
 * 5. writes Robolectric's target/test-classes/com/android/tools/test_config.properties.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidPrep {
  /**
   * FRAMEWORK_API is the cut-off used by copyFiltered: resource folders qualified -v30 or higher
   * are skipped.
   */
  static final String AAPT = "aapt";
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  static final int FRAMEWORK_API = 29;
  /**
   * Both sets are filled in main before any copying: MACROS from the macro tags in every values
   * folder, FRAMEWORK_ATTRS from the framework dump. filterXml and resolveMacro read them, so
   * those methods work only after these scans.
   */
  static final Map<String, String> MACROS = new HashMap<>();
  static final Set<String> FRAMEWORK_ATTRS = new HashSet<>();

  public static void main(String[] args) throws Exception {
    // args[0] is the project base folder, and every output goes under base/target.
    Path base = Paths.get(args[0]).toAbsolutePath();
    Path target = base.resolve("target");
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    String appPackage = manifestPackage(manifest);

    // 1. AARs
    List<Path> aars = new ArrayList<>();
    // Each AAR's jars go into classes, or into test-classes for the test scope; only AARs outside
    // the test scope add resources and R classes.
    for (String scope : new String[] {"compile", "runtime", "provided", "test"}) {
      Path dir = target.resolve("aar-files").resolve(scope);
      if (!Files.isDirectory(dir)) continue;
      Path classes = target.resolve(scope.equals("test") ? "test-classes" : "classes");
      for (Path aar : list(dir)) {
        // Each AAR is unpacked in full to target/aar/<name without .aar>, for example material.aar
        // to target/aar/material, where its res, R.txt and manifest are read later.
        Path out = target.resolve("aar").resolve(aar.getFileName().toString().replace(".aar", ""));
        unzip(aar, out, true);
        // Jars go in without module-info, versioned classes or manifest; a later file overwrites
        // an earlier one at the same path.
        if (Files.exists(out.resolve("classes.jar"))) unzip(out.resolve("classes.jar"), classes, false);
        if (Files.isDirectory(out.resolve("libs"))) {
          for (Path jar : list(out.resolve("libs"))) unzip(jar, classes, false);
        }
        if (!scope.equals("test")) aars.add(out);
      }
    }

    // 2. Resources
    Process dump = new ProcessBuilder(AAPT, "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
    // The dump lists the framework's resources, and the name of each android:attr entry with an id
    // of 0x0101xxxx is added to FRAMEWORK_ATTRS.
    Matcher attr = Pattern.compile("spec resource 0x0101\\w{4} android:attr/([^:\\s]+)")
        .matcher(new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    while (attr.find()) FRAMEWORK_ATTRS.add(attr.group(1));
    // The app's res comes first, so it becomes target/res/app; the AAR res folders follow in aars
    // order.
    List<Path> resDirs = new ArrayList<>(List.of(base.resolve("src/main/res")));
    for (Path aar : aars) if (Files.isDirectory(aar.resolve("res"))) resDirs.add(aar.resolve("res"));
    for (Path res : resDirs) {
      for (Path dir : list(res)) {
        if (!dir.getFileName().toString().startsWith("values")) continue;
        for (Path f : list(dir)) {
          // Every values file of every source is scanned before any file is filtered, so a
          // reference in one source can resolve to a macro defined in another; a later definition
          // of the same name replaces an earlier one.
          Matcher m = MACRO_DEF.matcher(Files.readString(f));
          while (m.find()) MACROS.put(m.group(1), m.group(2).trim());
        }
      }
    }
    // aapt reads a copy of the manifest without framework attrs newer than API 29
    // (android:dataExtractionRules); Robolectric reads the manifest itself.
    Path aaptManifest = target.resolve("AndroidManifest.xml");
    // Each android:x="..." attribute whose name is not in FRAMEWORK_ATTRS is dropped together with
    // its leading whitespace; for example android:label stays, while an attr the API 29 framework
    // lacks goes.
    Files.writeString(aaptManifest, replace(Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\""), Files.readString(manifest),
        m -> FRAMEWORK_ATTRS.contains(m.group(1)) ? m.group() : ""));
    // -m with -J writes aapt's R.java under aapt-gen, --auto-add-overlay lets later -S folders add
    // resources the earlier ones lack, and the -S folders are appended below in resDirs order.
    List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
        "-M", aaptManifest.toString(), "-I", FRAMEWORK, "-F", target.resolve("resources.ap_").toString(),
        "-J", target.resolve("aapt-gen").toString(),
        "--output-text-symbols", target.resolve("aapt-gen").toString()));
    for (int i = 0; i < resDirs.size(); i++) {
      // Index 0 is the app; each AAR's copy is named after its unpacked folder, for example
      // target/aar/material/res becomes target/res/material.
      Path out = target.resolve("res").resolve(i == 0 ? "app" : resDirs.get(i).getParent().getFileName().toString());
      // Cleared first so that a resource deleted from the source does not survive from an earlier
      // run.
      deleteTree(out);
      copyFiltered(resDirs.get(i), out);
      cmd.add("-S");
      cmd.add(out.toString());
    }

    // 3. aapt
    Files.createDirectories(target.resolve("aapt-gen"));
    // inheritIO shows aapt's messages in the build output; a non-zero exit stops the build before
    // R.txt is read.
    Process aapt = new ProcessBuilder(cmd).inheritIO().start();
    if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

    // 4. Library R classes
    Map<String, Integer> merged = new HashMap<>();
    // Lines of the form "int <type> <name> <id>" enter the table as "type/name", for example "int
    // id btnPair 0x7f0a0001" becomes id/btnPair mapped to that id. The int[] arrays and the
    // styleable indexes are left out.
    for (String line : Files.readAllLines(target.resolve("aapt-gen/R.txt"))) {
      String[] t = line.split(" ");
      if (t[0].equals("int") && !t[1].equals("styleable")) merged.put(t[1] + "/" + t[2], Integer.decode(t[3]));
    }
    Map<String, List<Path>> rTxts = new TreeMap<>();
    for (Path aar : aars) {
      Path rTxt = aar.resolve("R.txt");
      // AARs without symbols, or with the app's own package, get no R class; AARs that share a
      // package are merged into one R through the list, in sorted package order.
      if (!Files.exists(rTxt) || Files.size(rTxt) == 0) continue;
      String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
      if (!pkg.equals(appPackage)) rTxts.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rTxt);
    }
    Path rOut = target.resolve("generated-sources/r");
    // Emptied first so that a library dropped from the build leaves no R source behind.
    deleteTree(rOut);
    for (Map.Entry<String, List<Path>> e : rTxts.entrySet()) writeLibraryR(e.getKey(), e.getValue(), merged, rOut);

    // 5. Robolectric
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    // Robolectric is given the original manifest rather than the filtered copy, along with the
    // resource apk and the app package.
    Files.write(cfg, List.of("android_merged_manifest=" + manifest,
        "android_resource_apk=" + target.resolve("resources.ap_"), "android_custom_package=" + appPackage));
  }

  /**
   * DOTALL lets a macro body span several lines; the trailing \s* also removes the whitespace
   * after a definition when filterXml strips it.
   */
  static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([\\w.]+)");
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
  /**
   * Matches an android: attr declaration with its format either before or after the name; for
   * example <attr name="android:textColor" format="color"/> becomes <attr
   * name="android:textColor"/>.
   */
  static final Pattern ATTR_FORMAT = Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+)?name=\"(android:[^\"]+)\"(?:\\s+format=\"[^\"]*\")?");
  /**
   * Matches only self-closed android: attr references, including their leading whitespace, so a
   * removed reference leaves no blank line.
   */
  static final Pattern FRAMEWORK_ATTR = Pattern.compile("\\s*<attr\\s+name=\"android:([^\"]+)\"\\s*/>");
  /**
   * Matches a dimen whose whole value is a number ending in % or %p, such as 50% or -12.5%p.
   */
  static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");

  /** Copies a res/ folder, rewriting what aapt v1 cannot compile. */
  static void copyFiltered(Path res, Path out) throws IOException {
    // Collects one alias per navigation file, all written after the loop into
    // values/navigation_aliases.xml.
    List<String> navigation = new ArrayList<>();
    for (Path dir : list(res)) {
      String q = dir.getFileName().toString();
      // A trailing -vNN qualifier gives a minimum API; for example values-v31 is skipped and
      // values-v21 is copied.
      Matcher v = Pattern.compile("-v(\\d+)$").matcher(q);
      // Newer configurations refer to framework resources that API 29 lacks.
      if (v.find() && Integer.parseInt(v.group(1)) > FRAMEWORK_API) continue;
      // The type is the part before the first dash, so drawable-hdpi gives drawable.
      String type = q.split("-")[0];
      for (Path f : list(dir)) {
        String name = f.getFileName().toString();
        Path dest = out.resolve(q).resolve(name);
        if (type.equals("navigation")) {
          // aapt v1 has no navigation type: an xml resource and a navigation alias to it.
          dest = out.resolve("xml" + q.substring(10)).resolve("navigation__" + name);
          navigation.add("<item type=\"navigation\" name=\"" + name.replace(".xml", "")
              + "\">@xml/navigation__" + name.replace(".xml", "") + "</item>");
        }
        Files.createDirectories(dest.getParent());
        if (name.endsWith(".xml")) {
          // Only .xml files are rewritten, and only values files get the rewrites past macro
          // inlining.
          Files.writeString(dest, filterXml(Files.readString(f), type.equals("values")));
        } else {
          Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    // A res folder without navigation files gets no aliases file.
    if (!navigation.isEmpty()) {
      Files.createDirectories(out.resolve("values"));
      Files.writeString(out.resolve("values/navigation_aliases.xml"),
          "<resources>\n" + String.join("\n", navigation) + "\n</resources>\n");
    }
  }

  static String filterXml(String s, boolean values) {
    // Macro references are inlined in every xml file, values or not.
    s = replace(MACRO_REF, s, m -> resolveMacro(m.group(1)));
    if (!values) {
      // aapt v1 wants an id declared before "@id/x" refers to it; "@+id/x" declares it.
      return s.replace("=\"@id/", "=\"@+id/");
    }
    // After inlining, macro definitions are removed and each <id name="x"/> becomes <item
    // type="id" name="x"/>.
    s = replace(MACRO_DEF, s, m -> "");
    s = replace(ID_TAG, s, m -> "<item type=\"id\" name=\"" + m.group(1) + "\"/>");
    // A format on a framework attr redefines it for aapt v1.
    s = replace(ATTR_FORMAT, s, m -> "<attr name=\"" + m.group(1) + "\"");
    // Framework attrs newer than API 29 (android:lStar) cannot be resolved.
    s = replace(FRAMEWORK_ATTR, s, m -> FRAMEWORK_ATTRS.contains(m.group(1)) ? m.group() : "");
    // aapt v1 takes fractions only as <item type="dimen">.
    return replace(PERCENT_DIMEN, s, m -> "<item name=\"" + m.group(1) + "\" type=\"dimen\">" + m.group(2) + "</item>");
  }

  static String resolveMacro(String name) {
    String value = MACROS.get(name);
    Matcher m = MACRO_REF.matcher(value);
    return m.matches() ? resolveMacro(m.group(1)) : value;
  }

  /** A library's R: its own symbols from its R.txt, with the ids of the merged table. */
  static void writeLibraryR(String pkg, List<Path> rTxts, Map<String, Integer> merged, Path outRoot)
      throws IOException {
    // ints maps type to name to merged id, arrays holds each styleable's original ids, and indexes
    // holds each child's original position in its array.
    Map<String, Map<String, Integer>> ints = new TreeMap<>();
    Map<String, int[]> arrays = new TreeMap<>();
    Map<String, Integer> indexes = new TreeMap<>();
    for (Path rTxt : rTxts) {
      for (String line : Files.readAllLines(rTxt)) {
        // Split into at most four parts so that an int[] body containing spaces stays whole in
        // t[3]; shorter lines are skipped.
        String[] t = line.trim().split("\\s+", 4);
        if (t.length < 4) continue;
        if (t[0].equals("int[]")) {
          // Braces and spaces are removed and each comma-separated id is decoded; an empty body
          // gives an empty array.
          String body = t[3].replaceAll("[{}\\s]", "");
          arrays.put(t[2], body.isEmpty() ? new int[0] : Stream.of(body.split(",")).mapToInt(Integer::decode).toArray());
        } else if (t[1].equals("styleable")) {
          indexes.put(t[2], Integer.decode(t[3]));
        } else {
          // A symbol the merged table lacks is written as 0.
          ints.computeIfAbsent(t[1], k -> new TreeMap<>()).put(t[2], merged.getOrDefault(t[1] + "/" + t[2], 0));
        }
      }
    }
    StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, Map<String, Integer>> type : ints.entrySet()) {
      sb.append("  public static final class ").append(type.getKey()).append(" {\n");
      type.getValue().forEach((name, id) ->
          sb.append("    public static final int ").append(name).append(" = 0x").append(Integer.toHexString(id)).append(";\n"));
      sb.append("  }\n");
    }
    // Each child to its array: the longest array name that prefixes it.
    Map<String, List<Map.Entry<String, Integer>>> children = new TreeMap<>();
    for (Map.Entry<String, Integer> c : indexes.entrySet()) {
      String owner = null;
      for (String a : arrays.keySet()) {
        // For a child A_B_c with arrays A and A_B, both names prefix it, and A_B wins as the
        // longer one.
        if (c.getKey().startsWith(a + "_") && (owner == null || a.length() > owner.length())) owner = a;
      }
      // An index whose name no array prefixes is left out of the class.
      if (owner == null) continue;
      int[] original = arrays.get(owner);
      // The child's original id is read from the library's own array at its index; an index past
      // the end gives 0.
      int id = c.getValue() < original.length ? original[c.getValue()] : 0;
      // Framework attr ids stay; the others take the merged table's.
      if ((id >>> 24) != 0x01) id = merged.getOrDefault("attr/" + c.getKey().substring(owner.length() + 1), 0);
      children.computeIfAbsent(owner, k -> new ArrayList<>()).add(Map.entry(c.getKey(), id));
    }
    sb.append("  public static final class styleable {\n");
    for (String name : arrays.keySet()) {
      // An array with no children is written empty.
      List<Map.Entry<String, Integer>> kids = children.getOrDefault(name, new ArrayList<>());
      // obtainStyledAttributes needs the array sorted by id.
      kids.sort(Comparator.comparingLong((Map.Entry<String, Integer> c) -> Integer.toUnsignedLong(c.getValue()))
          .thenComparing(Map.Entry::getKey));
      sb.append("    public static final int[] ").append(name).append(" = {")
          .append(kids.stream().map(c -> "0x" + Integer.toHexString(c.getValue())).collect(Collectors.joining(", ")))
          .append("};\n");
      // Each index constant is the child's position in the sorted array, so it can differ from the
      // library's original index.
      for (int i = 0; i < kids.size(); i++) {
        sb.append("    public static final int ").append(kids.get(i).getKey()).append(" = ").append(i).append(";\n");
      }
    }
    sb.append("  }\n}\n");
    // The file is written under its package path, so a.b.c gives a/b/c/R.java.
    Path out = outRoot.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb);
  }

  static String manifestPackage(Path manifest) throws IOException {
    // Takes the first package="..." in the file; a manifest without one stops the build.
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) throw new IllegalStateException("no package in " + manifest);
    return m.group(1);
  }

  /** Unzips; for class path content (all == false) without module-info, versions and manifest. */
  static void unzip(Path zip, Path dest, boolean all) throws IOException {
    try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || (!all && (n.endsWith("module-info.class")
            || n.startsWith("META-INF/versions/") || n.equals("META-INF/MANIFEST.MF")))) continue;
        Path out = dest.resolve(n).normalize();
        Files.createDirectories(out.getParent());
        // Missing directories are created from each entry's path, and an existing file is
        // overwritten.
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static List<Path> list(Path dir) throws IOException {
    try (Stream<Path> s = Files.list(dir)) {
      // Sorted so that AARs, folders and files are handled in the same order on every run.
      return s.sorted().collect(Collectors.toList());
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order lists children before their parents, so each directory is empty by the time
      // it is deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }

  static String replace(Pattern p, String s, Function<Matcher, String> r) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(r.apply(m)));
    return m.appendTail(sb).toString();
  }
}
