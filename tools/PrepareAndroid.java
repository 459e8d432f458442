/*
 * Rebuilds everything from scratch unless the stamp is newer than every input. Each AAR is
 * unpacked, and its classes.jar and libs jars are expanded into classes or test-classes. Its
 * manifest is collected, and its res tree is rewritten by copyResources, which records the
 * styleables that lose android:lStar. The manifests are then merged, aapt writes the R sources and
 * resource package, and restoreLStar patches those sources before javac compiles them into
 * classes. Last come the Robolectric properties and the stamp, so any failure leaves no stamp and
 * the next run starts over.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven (generate-sources): puts the classes of every AAR in target/aars onto the
 * class paths, merges the app manifest with the AARs' manifests, makes the R classes and the resources
 * APK with Debian's aapt, and tells Robolectric where they are.
 * Arguments: target dir, framework-res.apk.
 */
public class PrepareAndroid {
    /**
     * Namespace URIs used to read android:name and tools:node attributes.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";
    /**
     * Resource id that restoreLStar inserts for android:lStar.
     */
    static final int L_STAR = 0x01010647;

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        // The project directory is taken to be the target directory's parent.
        Path project = target.getParent();
        String frameworkRes = args[1];
        Path work = target.resolve("android");
        Path appManifest = project.resolve("src/main/AndroidManifest.xml");
        Path appRes = project.resolve("src/main/res");
        Path stamp = work.resolve("stamp");
        if (upToDate(stamp, target, project)) return;
        // The whole work tree is cleared, so files from AARs that are gone cannot survive.
        deleteTree(work);
        Files.createDirectories(work);

        // Also used below to fill ${applicationId} placeholders in every manifest; attr gives null
        // when the attribute is missing.
        String appPackage = attr(parse(Files.readString(appManifest)).getDocumentElement(), null, "package");
        List<Path> resDirs = new ArrayList<>();
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        List<String> extraPackages = new ArrayList<>();
        List<String> manifests = new ArrayList<>();
        // Sorted and without duplicates, so each styleable is patched only once.
        Set<String> lStarStyleables = new TreeSet<>();
        // Compile AARs come first; their classes go to classes, while test AARs go to
        // test-classes.
        for (String scope : List.of("compile", "test")) {
            Path aars = target.resolve("aars").resolve(scope);
            if (!Files.isDirectory(aars)) continue;
            Path classes = target.resolve(scope.equals("compile") ? "classes" : "test-classes");
            List<Path> list;
            // Sorted for a stable order. Later jars overwrite files of the same name, except for
            // service files, which are concatenated.
            try (Stream<Path> s = Files.list(aars)) { list = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
            for (Path aar : list) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = work.resolve("aar").resolve(name);
                unzip(aar, dir);
                Path classesJar = dir.resolve("classes.jar");
                if (Files.exists(classesJar)) unzip(classesJar, classes);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(jar, classes);
                    }
                }
                Path manifest = dir.resolve("AndroidManifest.xml");
                if (Files.exists(manifest)) {
                    String text = Files.readString(manifest).replace("${applicationId}", appPackage);
                    manifests.add(text);
                    Path rTxt = dir.resolve("R.txt");
                    // Only libraries with a non-empty R.txt get an R class in their own package.
                    // The app's package and repeated packages are skipped.
                    if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                        String pkg = attr(parse(text).getDocumentElement(), null, "package");
                        if (pkg != null && !pkg.equals(appPackage) && !extraPackages.contains(pkg)) extraPackages.add(pkg);
                    }
                }
                Path res = dir.resolve("res");
                if (Files.isDirectory(res)) {
                    Path fixed = work.resolve("res").resolve(name);
                    copyResources(res, fixed, lStarStyleables);
                    // The copy may not exist if every file sat in a skipped -v30 or higher folder.
                    if (Files.isDirectory(fixed)) resDirs.add(fixed);
                }
            }
        }

        Path merged = work.resolve("AndroidManifest.xml");
        // The app manifest's own placeholders are replaced too before the merge.
        Files.writeString(merged, mergeManifests(Files.readString(appManifest).replace("${applicationId}", appPackage), manifests));

        Path gen = work.resolve("gen");
        Files.createDirectories(gen);
        Path apk = work.resolve("resources.ap_");
        // -m writes R sources into package directories, and --auto-add-overlay lets later -S
        // directories add resources the earlier ones lack. aapt takes the first -S match, and the
        // app's res is listed first, so the app wins.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", frameworkRes, "-J", gen.toString(), "-F", apk.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // Each listed package gets its own R class with the same ids, joined with colons as aapt
        // expects.
        if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build and reports the full command.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        List<File> rFiles;
        try (Stream<Path> s = Files.walk(gen)) { rFiles = s.filter(f -> f.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList()); }
        // aapt never saw lStar, so every generated R source is patched before it is compiled.
        for (File f : rFiles) Files.writeString(f.toPath(), restoreLStar(Files.readString(f.toPath()), lStarStyleables));
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // The R classes go with the main classes, with no annotation processing and no debug
            // info.
            List<String> options = List.of("-d", target.resolve("classes").toString(), "-nowarn", "-proc:none", "-g:none");
            if (!javac.getTask(null, fm, null, options, null, fm.getJavaFileObjectsFromFiles(rFiles)).call())
                throw new IllegalStateException("javac of R classes failed");
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Robolectric reads these keys from com/android/tools/test_config.properties on the test
        // class path.
        Files.writeString(config, "android_merged_manifest=" + merged + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + appPackage + "\n");
        // Written last, so the next run's mtime comparison starts from a completed build.
        Files.writeString(stamp, "");
    }

    /** True when nothing the step reads changed since its last run. */
    static boolean upToDate(Path stamp, Path target, Path project) throws IOException {
        // A missing properties file also forces a rebuild, for example after test-classes were
        // cleaned.
        if (!Files.exists(stamp) || !Files.exists(target.resolve("test-classes/com/android/tools/test_config.properties"))) return false;
        long made = Files.getLastModifiedTime(stamp).toMillis();
        // The tools directory is an input too, so editing this step reruns it.
        for (Path input : List.of(target.resolve("aars"), project.resolve("src/main/res"),
                project.resolve("src/main/AndroidManifest.xml"), project.resolve("tools"))) {
            if (!Files.exists(input)) continue;
            try (Stream<Path> s = Files.walk(input)) {
                // A file whose time cannot be read counts as changed.
                if (s.anyMatch(f -> { try { return Files.getLastModifiedTime(f).toMillis() > made; } catch (IOException e) { return true; } })) return false;
            }
        }
        return true;
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalised path leaves dest are skipped.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                byte[] data = in.readAllBytes();
                // Service files from several jars are joined with a newline between them, so every
                // jar's listed providers are kept; any other file is overwritten.
                if (e.getName().startsWith("META-INF/services/") && Files.exists(out)) {
                    String old = Files.readString(out);
                    Files.writeString(out, old + (old.endsWith("\n") ? "" : "\n") + new String(data, StandardCharsets.UTF_8));
                } else {
                    Files.write(out, data);
                }
            }
        }
    }

    /** Copies an AAR's res folder in the form aapt 1 against API 29 reads. */
    static void copyResources(Path res, Path dest, Set<String> lStarStyleables) throws IOException {
        // Matches folders ending in -vNN. values-v31 is skipped by the next check, while
        // values-v21 is kept.
        Pattern newer = Pattern.compile(".*-v(\\d+)$");
        Pattern styleable = Pattern.compile("<declare-styleable name=\"([^\"]+)\">(.*?)</declare-styleable>", Pattern.DOTALL);
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String folder = f.getParent().getFileName().toString();
                Matcher m = newer.matcher(folder);
                if (m.matches() && Integer.parseInt(m.group(1)) >= 30) continue;
                Path out = dest.resolve(res.relativize(f).toString());
                Files.createDirectories(out.getParent());
                if (folder.startsWith("values") && f.toString().endsWith(".xml")) {
                    // Turns <id name="x"/> into <item type="id" name="x"/>.
                    String text = Files.readString(f).replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    Matcher sm = styleable.matcher(text);
                    while (sm.find()) if (sm.group(2).contains("\"android:lStar\"")) lStarStyleables.add(sm.group(1));
                    // Removes both the attribute reference inside styleables and style items that
                    // set it.
                    text = text.replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
                            .replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
                    Files.writeString(out, text);
                } else {
                    Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Puts android:lStar (dropped for aapt) back into the styleable arrays and their indices. */
    static String restoreLStar(String r, Set<String> styleables) {
        for (String name : styleables) {
            // Finds the styleable's int[] array initializer, with or without final.
            Matcher m = Pattern.compile("(public static (?:final )?int\\[\\] " + name + "\\s*=\\s*\\{)([^}]*)(\\})").matcher(r);
            if (!m.find()) continue;
            List<Integer> ids = new ArrayList<>();
            // Integer.decode reads the 0x literals. Unsigned comparison keeps ids with the top bit
            // set after the smaller ones.
            for (String v : m.group(2).split(",")) if (!v.isBlank()) ids.add(Integer.decode(v.trim()));
            int at = 0;
            while (at < ids.size() && Integer.compareUnsigned(ids.get(at), L_STAR) < 0) at++;
            // Example: {0x010100b3, 0x7f040001} gives at = 1 and becomes {0x010100b3, 0x01010647,
            // 0x7f040001}.
            ids.add(at, L_STAR);
            String values = ids.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", "));
            r = r.substring(0, m.start()) + m.group(1) + values + m.group(3) + r.substring(m.end());
            Matcher im = Pattern.compile("(public static (?:final )?int " + name + "_\\w+\\s*=\\s*)(\\d+);").matcher(r);
            StringBuilder sb = new StringBuilder();
            while (im.find()) {
                int index = Integer.parseInt(im.group(2));
                // Index constants at or after the insert point move up by one, so in the example
                // an index of 1 becomes 2.
                int moved = index >= at ? index + 1 : index;
                im.appendReplacement(sb, Matcher.quoteReplacement(im.group(1) + moved + ";"));
            }
            im.appendTail(sb);
            r = sb.toString();
            // Searched again, because the rewrite above moved the old match positions. The new
            // index constant is placed just before the array.
            int end = r.indexOf(m.group(1)) ;
            r = r.substring(0, end) + "public static final int " + name + "_android_lStar = " + at + ";\n        " + r.substring(end);
        }
        return r;
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getAttributeNS to find android: and tools: attributes.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static String attr(Element e, String ns, String name) {
        String v = ns == null ? e.getAttribute(name) : e.getAttributeNS(ns, name);
        // DOM returns an empty string for a missing attribute; it is mapped to null.
        return v.isEmpty() ? null : v;
    }

    /**
     * Identity used for merging, such as uses-permission|android.permission.INTERNET. Elements
     * without android:name all key as tag|null and so merge with each other.
     */
    static String key(Element e) { return e.getTagName() + "|" + attr(e, ANDROID, "name"); }

    static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }

    /**
     * Returns the first element child with that tag, or null if there is none.
     */
    static Element child(Element parent, String tag) {
        for (Element e : children(parent)) if (e.getTagName().equals(tag)) return e;
        return null;
    }

    /** Adds the libraries' permissions and components; an app element with tools:node="remove" keeps one out. */
    static String mergeManifests(String app, List<String> libraries) throws Exception {
        Document doc = parse(app);
        Element root = doc.getDocumentElement();
        Element application = child(root, "application");
        for (String text : libraries) {
            Element lib = parse(text).getDocumentElement();
            for (Element e : children(lib)) {
                if (e.getTagName().equals("application")) {
                    // Library application children merge into the app's application element;
                    // library uses-sdk elements are dropped.
                    for (Element c : children(e)) mergeInto(doc, application, c);
                } else if (!e.getTagName().equals("uses-sdk")) {
                    mergeInto(doc, root, e);
                }
            }
        }
        // Runs after merging, so a marked app element also keeps out the library element that
        // merged into it.
        removeMarked(root);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    static void mergeInto(Document doc, Element parent, Element incoming) {
        String k = key(incoming);
        for (Element existing : children(parent)) {
            if (!key(existing).equals(k)) continue;
            // On a match only the children are merged, into the first matching element, and the
            // existing element's attributes stay as they are. A tools:node="remove" element takes
            // in nothing.
            if (!"remove".equals(attr(existing, TOOLS, "node"))) for (Element c : children(incoming)) mergeInto(doc, existing, c);
            return;
        }
        // With no match, a deep copy of the library element is appended.
        parent.appendChild(doc.importNode(incoming, true));
    }

    static void removeMarked(Element e) {
        for (Element c : children(e)) {
            // Marked elements are dropped with their subtree; the others are searched further
            // down.
            if ("remove".equals(attr(c, TOOLS, "node"))) e.removeChild(c); else removeMarked(c);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parent directories.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
