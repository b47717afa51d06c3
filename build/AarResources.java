import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step, run by exec-maven-plugin as a single-file Java program (no compile step of its own).
 *
 *   --aars DIR      the *.aar files that maven-dependency-plugin:copy-dependencies put there
 *   --classes DIR   where the classes of each AAR's classes.jar and libs/*.jar are unpacked
 *                   (target/classes, or target/test-classes for test-scope AARs)
 * and, to build resources (left out for test-scope AARs):
 *   --work DIR --manifest FILE --res DIR [--assets DIR] --include APK --gen DIR --apk FILE
 *   [--skip-r pkg,pkg] [--max-api N] [--aapt aapt]
 *
 * 1. Unpacks every AAR's res/, R.txt and AndroidManifest.xml to WORK/NAME, rewriting the few
 *    aapt2-only constructs that Debian's aapt v1 rejects:
 *    - <id name="x"/>                      -> <item type="id" name="x"/>  (activity, lifecycle, savedstate...)
 *    - <attr format="f" name="android:x"/> -> <attr name="android:x"/>      (constraintlayout)
 *    - <macro name="m">v</macro>, @macro/m -> v inlined                     (material >= 1.9)
 *    - <dimen name="d">30%</dimen>         -> <item name="d" type="dimen" format="fraction">30%</item> (material)
 *    - "@id/x" outside values/             -> "@+id/x" (forward references; material 1.14)
 *    and, only with --max-api N (a framework older than the AARs' resources, e.g. API 29):
 *    - leaves out res dirs qualified -vM with M > N
 *    - turns <attr name="android:lStar"/> (androidx.core >= 1.7) into a local attr android_lStar, so
 *      that R.styleable.ColorStateListItem_android_lStar, which core's classes read, still exists.
 * 2. Runs aapt v1 once: app res first, then each AAR's res; writes the app's R.java, R.txt and the
 *    resource apk.
 * 3. Writes R.java for every AAR package (but --skip-r ones) holding the symbols of that AAR's
 *    R.txt with the values aapt gave them (as AGP did for libraries). aapt's --extra-packages would
 *    copy every symbol into every package instead: 116 MB of R.java for 40 AARs.
 */
public class AarResources {
    static final Pattern MACRO_DEF = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([\\w.]+)");
    static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)$");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) o.put(args[i], args[i + 1]);
        Path aars = Paths.get(o.get("--aars"));
        Path classes = Paths.get(o.get("--classes"));
        boolean resources = o.containsKey("--manifest");
        Path work = resources ? Paths.get(o.get("--work")) : null;
        int maxApi = Integer.parseInt(o.getOrDefault("--max-api", "1000"));
        Set<String> skipR = new HashSet<>(Arrays.asList(o.getOrDefault("--skip-r", "").split(",")));

        List<Path> aarFiles = new ArrayList<>();
        if (Files.isDirectory(aars)) {
            try (Stream<Path> s = Files.list(aars)) {
                aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
        }
        if (resources) deleteTree(work);
        Files.createDirectories(classes);
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unpackJar(z, classes);
                    } else if (resources && (n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("res/"))) {
                        if (n.startsWith("res/")) {
                            Matcher m = API_QUALIFIER.matcher(n.split("/")[1]);
                            if (m.find() && Integer.parseInt(m.group(1)) > maxApi) continue;
                        }
                        Path t = work.resolve(name).resolve(n);
                        Files.createDirectories(t.getParent());
                        Files.copy(z, t);
                    }
                }
            }
        }
        if (!resources) return;

        List<Path> libs = listDirs(work);
        List<Path> resDirs = new ArrayList<>();
        Map<String, String> macros = new HashMap<>();
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res)) continue;
            resDirs.add(res);
            forEachXml(res, (p, t) -> {
                if (isValues(p)) {
                    Matcher mm = MACRO_DEF.matcher(t);
                    while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
                }
                return t;
            });
        }
        for (Path res : resDirs) {
            forEachXml(res, (p, t) -> {
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
                t = t.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
                t = MACRO_DEF.matcher(t).replaceAll("");
                for (int depth = 0; depth < 10 && t.contains("@macro/"); depth++) {
                    t = MACRO_REF.matcher(t).replaceAll(r -> Matcher.quoteReplacement(
                            Objects.requireNonNull(macros.get(r.group(1)), "unknown macro " + r.group(1))));
                }
                t = t.replaceAll("<dimen name=\"([^\"]+)\">\\s*(-?[\\d.]+%)\\s*</dimen>",
                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                if (!isValues(p)) t = t.replace("\"@id/", "\"@+id/");
                if (maxApi < 31) t = t.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
                return t;
            });
        }

        // aapt: R.java of the app's package, R.txt with every symbol's value, the resource apk
        // aapt v1 with an API 29 framework knows no foregroundServiceType="systemExempted" (API 34):
        // it reads a copy of the manifest without it; Robolectric and a device read the manifest itself.
        Path appManifest = work.resolve("AndroidManifest.xml");
        Files.writeString(appManifest, Files.readString(Paths.get(o.get("--manifest")))
                .replaceAll("\\s+android:foregroundServiceType=\"[^\"]*\"", ""));
        Path gen = Paths.get(o.get("--gen"));
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(Paths.get(o.get("--apk")).toAbsolutePath().getParent());
        List<String> cmd = new ArrayList<>(List.of(o.getOrDefault("--aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "-M", appManifest.toString(), "-I", o.get("--include"),
                "-J", gen.toString(), "--output-text-symbols", work.toString(),
                "-F", o.get("--apk"), "-S", o.get("--res")));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        String assets = o.get("--assets");
        if (assets != null && Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) {
            System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
            System.exit(rc);
        }

        // R classes of the libraries
        Map<String, String> values = new HashMap<>();  // "type name" -> value
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
        }
        int missing = 0;
        Set<String> done = new HashSet<>();
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            Path manifest = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(manifest)) continue;
            Matcher pm = PACKAGE.matcher(Files.readString(manifest));
            if (!pm.find()) continue;
            String pkg = pm.group(1);
            if (skipR.contains(pkg) || !done.add(pkg)) continue;
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            if (Files.exists(out)) continue;  // the app's own package
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 3) continue;
                boolean array = f[0].equals("int[]");
                String v = values.get(f[1] + " " + f[2]);
                if (v == null) { missing++; v = array ? "{ }" : "0"; }
                byType.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static final ").append(array ? "int[] " : "int ").append(f[2])
                        .append(" = ").append(array ? "new int[] " + v : v).append(";\n");
            }
            StringBuilder src = new StringBuilder("/* Generated by build/AarResources.java from the AAR's R.txt. */\n")
                    .append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
            for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
                src.append("  public static final class ").append(e.getKey()).append(" {\n    private ")
                        .append(e.getKey()).append("() {}\n").append(e.getValue()).append("  }\n");
            }
            Files.createDirectories(out.getParent());
            Files.writeString(out, src.append("}\n").toString());
        }
        if (missing > 0) {
            System.err.println("AarResources: " + missing + " library symbols have no resource left (dropped -v"
                    + (maxApi + 1) + "+ dirs); their R fields are 0");
        }
    }

    static boolean isValues(Path p) {
        return p.getParent().getFileName().toString().startsWith("values");
    }

    /** Unpacks the jar that z is positioned at (read as a nested stream) into dir. */
    static void unpackJar(InputStream in, Path dir) throws IOException {
        ZipInputStream j = new ZipInputStream(in);  // not closed: that would close the outer stream
        for (ZipEntry e; (e = j.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")) continue;
            Path t = dir.resolve(n).normalize();
            if (!t.startsWith(dir)) continue;
            Files.createDirectories(t.getParent());
            Files.copy(j, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    interface Rewrite { String apply(Path p, String text) throws IOException; }

    static void forEachXml(Path dir, Rewrite f) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                String t = Files.readString(p, StandardCharsets.UTF_8);
                String n = f.apply(p, t);
                if (!n.equals(t)) Files.writeString(p, n, StandardCharsets.UTF_8);
            }
        }
    }

    static List<Path> listDirs(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
        }
    }
}
