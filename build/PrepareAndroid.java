/*
 * Turns the project's sources, the AARs found under target/android and the app's res/ into a tree
 * that javac and Robolectric can use. main runs every step in a fixed order. It clears the output
 * directories and symlinks the chosen sources. It then unpacks each AAR with unpack, which runs
 * rewriteResources on the library's res/. Next it runs aapt once over the app and library
 * resources, and from aapt's outputs it writes the library R classes, BuildConfig and the test
 * config. The static base, target and work paths are set at the start of main, and the other
 * methods read them, so those methods only work after that.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin in generate-sources:
 * lays out the sources that build (src/main/java and stubs/ less the pom's exclusions) under
 * target/sources, unpacks the AARs' classes into target/classes (test AARs into target/test-classes),
 * rewrites their resources for Debian's aapt v1, links them with the app's res/ into a resource APK,
 * writes R for the app and for each library package, BuildConfig, and Robolectric's test_config.properties.
 *
 * Usage: java PrepareAndroid.java BASEDIR TARGETDIR "EXCLUDED GLOBS" "INCLUDED PATHS" VERSION
 */
public class PrepareAndroid {
    /**
     * This package is used for BuildConfig and as Robolectric's custom package. writeLibraryRs
     * skips a library R.txt under this package and leaves that R to aapt's -J output.
     */
    static final String APP = "app.calmevia.com.sensepad";
    static Path base, target, work;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        work = target.resolve("android");
        List<PathMatcher> excluded = globs(args[2]);
        // Exact relative paths such as com/x/Foo.java; they are linked even when an excluded glob
        // matches them.
        Set<String> included = new HashSet<>(Arrays.asList(args[3].trim().split("\\s+")));
        String version = args[4];

        Path sources = target.resolve("sources");
        // Each output directory is removed and recreated, so no links, classes, resources or
        // assets from an earlier run leak in. The AAR folders and symbols are not in this list and
        // are kept.
        for (Path p : List.of(target.resolve("classes"), target.resolve("test-classes"), sources,
                work.resolve("res"), work.resolve("assets"), work.resolve("test-resources"))) {
            delete(p);
            Files.createDirectories(p);
        }
        // toRealPath makes the walk yield resolved absolute paths, so each link's target holds
        // wherever the link lives.
        linkSources(base.resolve("src/main/java").toRealPath(), sources, excluded, included);
        // Stubs take no exclusions. A stub with the same relative path as a linked main source
        // makes createSymbolicLink fail with FileAlreadyExistsException.
        if (Files.isDirectory(base.resolve("stubs"))) linkSources(base.resolve("stubs").toRealPath(), sources, List.of(), Set.of());

        List<Path> aars = list(work.resolve("aars"));
        // A test AAR with the same file name as a main AAR is skipped below, so a library on both
        // lists is unpacked only once.
        Set<String> mainNames = aars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        Map<String, Path> libRTxt = new TreeMap<>();
        List<Path> libRes = new ArrayList<>();
        // list returns the AARs sorted by name. When two jars hold the same class, the later AAR's
        // copy is the one left in classes.
        for (Path aar : aars) unpack(aar, target.resolve("classes"), libRes, libRTxt);
        for (Path aar : list(work.resolve("test-aars")))
            if (!mainNames.contains(aar.getFileName().toString())) unpack(aar, target.resolve("test-classes"), null, null);

        // material first, then appcompat, then the rest: the first -S wins on duplicates
        libRes.sort(Comparator.comparingInt((Path p) -> p.toString().contains("/material-") ? 0
                : p.toString().contains("/appcompat-") ? 1 : 2).thenComparing(Path::toString));
        // The app's res/ is the first -S, so under the first-wins rule its resources beat any
        // library resource of the same name. --auto-add-overlay adds the library resources the app
        // does not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "--no-crunch", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", work.resolve("android-all-14.jar").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        Path symbols = work.resolve("symbols");
        Files.createDirectories(symbols);
        Path apk = work.resolve("resources.ap_");
        // With -m, aapt puts R.java under sources in its package directories. R.txt for the whole
        // merged table goes into symbols, and the resource APK goes to resources.ap_.
        cmd.addAll(List.of("-A", work.resolve("assets").toString(), "-m", "-J", sources.toString(),
                "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's messages to the build log. A non-zero exit stops the run before
        // any R, BuildConfig or config file is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The library R classes take their ids from the merged R.txt, because those are the ids
        // packed into resources.ap_.
        writeLibraryRs(symbols.resolve("R.txt"), libRTxt, sources);
        writeBuildConfig(sources, version);
        Path config = work.resolve("test-resources/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The file sits at com/android/tools below test-resources, where Robolectric looks for it.
        // Its three keys point Robolectric at the manifest, the APK built above and the package
        // for R.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n" + "android_custom_package=" + APP + "\n");
    }

    static List<PathMatcher> globs(String s) {
        List<PathMatcher> out = new ArrayList<>();
        for (String g : s.trim().split("\\s+"))
            if (!g.isEmpty()) out.add(FileSystems.getDefault().getPathMatcher("glob:" + g));
        return out;
    }

    static void linkSources(Path root, Path into, List<PathMatcher> excluded, Set<String> included) throws IOException {
        try (Stream<Path> s = Files.walk(root)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path rel = root.relativize(f);
                String name = rel.toString();
                if (!(name.endsWith(".java") || name.endsWith(".kt"))) continue;
                if (!included.contains(name) && excluded.stream().anyMatch(m -> m.matches(rel))) continue;
                Path link = into.resolve(rel);
                Files.createDirectories(link.getParent());
                Files.createSymbolicLink(link, f);
            }
        }
    }

    /**
     * Extracts one AAR, and its jars always go into classes. For a main AAR, res/ goes to
     * work/res/<aar name>/res, assets/ into work/assets, and R.txt and the manifest beside res/.
     * The package read from the manifest then registers the R.txt, and the res/ folder is
     * rewritten and queued for aapt.
     */
    static void unpack(Path aar, Path classes, List<Path> libRes, Map<String, Path> libRTxt) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path out = work.resolve("res").resolve(name);
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unzip(in, classes); }
                } else if (libRes != null && n.startsWith("res/")) {
                    Path dest = out.resolve(n);
                    Files.createDirectories(dest.getParent());
                    // No replace option is needed: work/res was emptied in main and each AAR has
                    // its own folder below it.
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest); }
                } else if (libRes != null && n.startsWith("assets/")) {
                    Path dest = work.resolve(n);
                    Files.createDirectories(dest.getParent());
                    // All AARs share work/assets, so when an asset path appears in two AARs the
                    // later AAR's file is kept.
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING); }
                } else if (libRTxt != null && (n.equals("R.txt") || n.equals("AndroidManifest.xml"))) {
                    Files.createDirectories(out);
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out.resolve(n)); }
                }
            }
        }
        if (libRes == null) return;
        Path manifest = out.resolve("AndroidManifest.xml");
        if (Files.exists(manifest)) {
            // The package is the first package="..." attribute found by regex in the raw manifest
            // text.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (m.find()) pkg = m.group(1);
        }
        // A library registers only if it has a package and a non-empty R.txt. The map is keyed by
        // package, so a later AAR with the same package replaces the earlier entry.
        if (pkg != null && Files.exists(out.resolve("R.txt")) && Files.size(out.resolve("R.txt")) > 0)
            libRTxt.put(pkg, out.resolve("R.txt"));
        if (Files.isDirectory(out.resolve("res"))) {
            rewriteResources(out.resolve("res"));
            libRes.add(out.resolve("res"));
        }
    }

    /**
     * Copies each entry of the jar stream into the target folder, replacing what is there.
     * Multi-release entries under META-INF/versions and module-info.class are left out, so only
     * base-version classes land in classes.
     */
    static void unzip(InputStream jar, Path into) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.startsWith("META-INF/versions/") || n.equals("module-info.class")) continue;
            Path dest = into.resolve(n);
            Files.createDirectories(dest.getParent());
            Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- aapt2-only syntax rewritten for aapt v1 ----

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    /**
     * Group 1 is the attribute name and group 2 the single child element. The \3 back-reference
     * ends the match at the closing tag that carries the child's own name.
     */
    static final Pattern AAPT_ATTR = Pattern.compile(
            "<aapt:attr\\s+name=\"([^\"]+)\"\\s*>\\s*(<(\\w[\\w.]*)[\\s>].*?</\\3>)\\s*</aapt:attr>", Pattern.DOTALL);
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
    /**
     * Matches an attr declaration with an android: name, in self-closing or bodied form.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile(
            "<attr\\s+[^>]*?name=\"(android:[\\w]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    /**
     * Example: <dimen name="w">50%</dimen> becomes <item type="dimen" format="fraction"
     * name="w">50%</item>.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-\\d.]+%)\\s*</dimen>");

    /**
     * Makes two passes over every XML file under res. The first gathers macros from all values*
     * directories, so a macro applies in any file, not only the one that defines it. The second
     * pass rewrites each file and writes it back only if its text changed.
     */
    static void rewriteResources(Path res) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            String text = Files.readString(f);
            Matcher m = MACRO.matcher(text);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        // Counts extracted elements across the whole res directory. With the file name as prefix,
        // generated names such as anim_inline_0 and anim_inline_1 never clash.
        int extracted = 0;
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            String text = Files.readString(f), orig = text;
            if (dir.startsWith("values")) {
                text = MACRO.matcher(text).replaceAll("");
                text = text.replaceAll("<id\\s+name=", "<item type=\"id\" name=");
                text = PERCENT_DIMEN.matcher(text).replaceAll("<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                // Inside each declare-styleable, every android: attr is cut down to <attr
                // name="android:x"/>, a bare reference to the platform attribute. android: attrs
                // outside styleables are left alone.
                text = replaceAll(STYLEABLE, text, st -> replaceAll(ANDROID_ATTR, st.group(), a -> "<attr name=\"" + a.group(1) + "\"/>"));
            } else {
                // Every @id/ reference in a non-values file becomes @+id/, so aapt creates the id
                // wherever it is first used.
                text = text.replace("\"@id/", "\"@+id/").replace(">@id/", ">@+id/");
                Matcher m;
                // A fresh matcher scans from the start each time because the text has changed.
                // Each pass removes one aapt:attr block, so the loop ends when none is left.
                while ((m = AAPT_ATTR.matcher(text)).find()) {
                    String name = f.getFileName().toString().replace(".xml", "") + "_inline_" + (extracted++);
                    // Extracted elements always go to res/drawable, whatever directory the source
                    // file is in.
                    Path dest = res.resolve("drawable").resolve(name + ".xml");
                    Files.createDirectories(dest.getParent());
                    String inner = m.group(2);
                    // The extracted element loses the namespace declaration of its old root, so a
                    // declaration for android is added to its own root tag.
                    if (!inner.contains("xmlns:android")) inner = inner.replaceFirst("<(\\w[\\w.]*)",
                            "<$1 xmlns:android=\"http://schemas.android.com/apk/res/android\"");
                    Files.writeString(dest, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + inner + "\n");
                    String attr = m.group(1);
                    // the inline element becomes an attribute of its parent element
                    String before = text.substring(0, m.start()), after = text.substring(m.end());
                    int tagStart = before.lastIndexOf('<');
                    while (before.startsWith("</", tagStart) || before.startsWith("<!", tagStart)) tagStart = before.lastIndexOf('<', tagStart - 1);
                    int tagEnd = before.indexOf('>', tagStart);
                    // The reference goes just before the parent's '>'. For example,
                    // <animated-vector ...> followed by an aapt:attr named android:drawable
                    // becomes <animated-vector ... android:drawable="@drawable/anim_inline_0">.
                    before = before.substring(0, tagEnd) + " " + attr + "=\"@drawable/" + name + "\"" + before.substring(tagEnd);
                    text = before + after;
                }
            }
            // A macro reference is replaced only where a quote or '<' follows it, that is, where
            // it ends an attribute value or element text. For example, text="@macro/m_title" gets
            // the macro's trimmed body in its place.
            for (Map.Entry<String, String> e : macros.entrySet())
                text = text.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                        .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
            if (!text.equals(orig)) Files.writeString(f, text);
        }
    }

    interface Replacer { String apply(Matcher m); }

    static String replaceAll(Pattern p, String text, Replacer r) {
        Matcher m = p.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(r.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- R classes of the libraries, from their R.txt with the values of the merged table ----

    static void writeLibraryRs(Path merged, Map<String, Path> libs, Path sources) throws IOException {
        // Indexes the merged table by type and name: "int attr colorPrimary 0x7f010001" gives the
        // key "attr colorPrimary" with the value 0x7f010001. The split limit of 4 keeps a
        // styleable's brace list whole as one value.
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(merged)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
        }
        // Writes one R.java per library package. It lists only that library's own R.txt entries
        // but takes their values from the merged table.
        for (Map.Entry<String, Path> lib : libs.entrySet()) {
            if (lib.getKey().equals(APP)) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            Set<String> seen = new HashSet<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String key = f[1] + " " + f[2];
                String v = values.get(key);
                // Entries missing from the merged table are dropped, and a key that appears twice
                // in one R.txt is written once.
                if (v == null || !seen.add(key)) continue;
                String javaType = f[0].equals("int[]") ? "int[]" : "int";
                // Example: "int[] styleable Chip { 0x7f010001, 0x7f010002 }" becomes public static
                // int[] Chip = new int[] { 0x7f010001, 0x7f010002 };.
                if (javaType.equals("int[]")) v = "new int[] " + v;
                types.computeIfAbsent(f[1], t -> new StringBuilder())
                        .append("    public static ").append(javaType).append(' ').append(f[2]).append(" = ").append(v).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet())
                java.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            java.append("}\n");
            Path out = sources.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.toString());
        }
    }

    static void writeBuildConfig(Path sources, String version) throws IOException {
        Path out = sources.resolve(APP.replace('.', '/')).resolve("BuildConfig.java");
        Files.createDirectories(out.getParent());
        // VERSION_CODE example: "1.4.2-rc1" loses everything from the first character that is
        // neither a digit nor a dot, giving "1.4.2". Removing its dots then gives 142.
        Files.writeString(out, "package " + APP + ";\n\npublic final class BuildConfig {\n"
                + "  public static final boolean DEBUG = true;\n"
                + "  public static final String APPLICATION_ID = \"" + APP + "\";\n"
                + "  public static final String BUILD_TYPE = \"debug\";\n"
                + "  public static final int VERSION_CODE = " + Integer.parseInt(version.replaceFirst("[^0-9.].*$", "").replace(".", "")) + ";\n"
                + "  public static final String VERSION_NAME = \"" + version + "\";\n"
                + "  public static final boolean ENABLE_CRASH_REPORTING = false;\n}\n");
    }

    // ---- files ----

    static List<Path> list(Path dir) throws IOException {
        // A missing directory yields an empty list. Sorting keeps the AAR order, and with it every
        // later-wins rule above, the same on each run.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    /**
     * NOFOLLOW_LINKS lets a dangling link still be found. walk does not follow links, so symlinked
     * sources are removed without touching their targets. Reverse order deletes children before
     * their directories.
     */
    static void delete(Path p) throws IOException {
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
