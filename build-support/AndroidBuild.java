/*
 * Unpacks the AARs in the build dir's aar/main and aar/test folders into aar-x, once per AAR, and
 * merges their jars into classes or test-classes. For main-scope AARs, fixResources patches the
 * resources, which are then handed to aapt together with the app's own. main must run the steps in
 * this order: extraction supplies the resource dirs for aapt, and aapt's r/R.txt supplies the
 * values that writeR gives to each library's R. generateBindings runs last and reads only the
 * app's layouts. A .done marker in each aar-x folder makes later runs skip that AAR, so patched
 * resources are never patched twice.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Build step run by Maven in generate-sources (the Android Gradle plugin's part, done by hand):
 * puts the AARs' classes on the class path, compiles the resources with Debian's aapt v1 into R
 * and the resource apk Robolectric loads, writes an R class for each AAR package, and generates the
 * view-binding classes from the layouts.
 * Arguments: project dir, build dir, framework-res.apk.
 */
public class AndroidBuild {
    /**
     * The app's own package: a library declaring it gets no separate R, and generated bindings
     * live under it and import its R.
     */
    static final String APP = "com.lanrilia.english_a";
    /**
     * Both are set once at the start of main from the first two arguments.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        // Keyed by AAR file name without .aar. The TreeMap keeps extraction and -S order
        // alphabetical, so library overlay order is the same on every run. Main is scanned first
        // and putIfAbsent keeps the first path, so an AAR found in both scopes is taken from main.
        Map<String, Path> aars = new TreeMap<>();
        Set<String> mainAars = new HashSet<>();
        for (String scope : new String[]{"main", "test"}) {
            Path dir = target.resolve("aar").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.list(dir)) {
                for (Path p : s.collect(Collectors.toList())) {
                    String name = p.getFileName().toString().replace(".aar", "");
                    if (scope.equals("main")) mainAars.add(name);
                    aars.putIfAbsent(name, p);
                }
            }
        }
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> rTxts = new TreeMap<>();
        for (Map.Entry<String, Path> e : aars.entrySet()) {
            Path out = target.resolve("aar-x").resolve(e.getKey());
            // Main-scope jars go to classes and test-only jars to test-classes, so test libraries
            // stay off the main class path.
            Path classes = target.resolve(mainAars.contains(e.getKey()) ? "classes" : "test-classes");
            // The marker is created only after a complete extraction, so a run that stopped midway
            // extracts that AAR again.
            if (!Files.exists(out.resolve(".done"))) extract(e.getValue(), out, classes);
            // Test-only AARs give classes but no resources and no R class.
            if (!mainAars.contains(e.getKey())) continue;
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
            String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
            // An AAR gets no R if its manifest has no package, declares the app's package, or it
            // has no R.txt. When two AARs share a package, the alphabetically first AAR name wins.
            if (pkg != null && !pkg.equals(APP) && Files.exists(out.resolve("R.txt"))) rTxts.putIfAbsent(pkg, out.resolve("R.txt"));
        }
        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -m with -J makes aapt write the app's R.java into gen. --auto-add-overlay lets the
        // library -S dirs add resources the app does not declare. -f overwrites an existing
        // resources.apk.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Library dirs come after the app's, so on a name clash aapt keeps the app's resource,
        // since the first -S listed takes precedence.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // -I links against the framework apk given as the third argument, so android: attributes
        // resolve. --output-text-symbols makes aapt write R.txt into symbols, which is read right
        // after.
        cmd.addAll(List.of("-I", args[2], "-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.apk").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any R or binding source is written; inheritIO
        // puts aapt's messages in the build log.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> ids = new HashMap<>();
        // Each line is type, class, name, value. For example, 'int string app_name 0x7f0e001b'
        // maps 'string app_name' to 0x7f0e001b. The limit of 4 keeps an int[] value with spaces,
        // such as '{ 0x7f010001, 0x7f010002 }', in one field.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            ids.put(f[1] + " " + f[2], f[3]);
        }
        // Runs only after aapt, because library R fields take their values from the app's table in
        // ids.
        for (Map.Entry<String, Path> e : rTxts.entrySet()) writeR(e.getKey(), e.getValue(), ids, gen);
        generateBindings(base.resolve("src/main/res/layout"), target.resolve("generated-sources/binding"));
    }

    /**
     * Jar entries are expanded into the shared classes dir, so a later AAR overwrites classes of
     * the same name. R.txt and the manifest are copied flat into out, and res entries are written
     * under out/res unless newerThan29 drops them.
     */
    static void extract(Path aar, Path out, Path classes) throws IOException {
        Files.createDirectories(out);
        Files.createDirectories(classes);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // The jar is buffered whole because unjar's try-with-resources closes its own
                // ZipInputStream, which would otherwise also close zin mid-archive.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unjar(new ByteArrayInputStream(zin.readAllBytes()), classes);
                } else if (n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Files.copy(zin, out.resolve(n), StandardCopyOption.REPLACE_EXISTING);
                } else if (n.startsWith("res/") && !newerThan29(n)) {
                    Path f = out.resolve(n);
                    Files.createDirectories(f.getParent());
                    Files.write(f, zin.readAllBytes());
                }
            }
        }
        // Patching runs before .done is written, so it happens only on freshly extracted files.
        if (Files.isDirectory(out.resolve("res"))) fixResources(out.resolve("res"));
        Files.createFile(out.resolve(".done"));
    }

    /**
     * Reads a -vNN qualifier on the first directory under res/, alone or followed by more
     * qualifiers. res/values-night-v31/a.xml gives 31 and so true; res/drawable-v21/a.xml gives
     * false; res/layout/a.xml has no match and gives false.
     */
    static boolean newerThan29(String name) {
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)(-[^/]*)?/").matcher(name);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    /**
     * Copies each file entry of a jar into classes by its path, skipping META-INF so the manifests
     * and signature files of different jars do not clash.
     */
    static void unjar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path f = classes.resolve(e.getName());
                Files.createDirectories(f.getParent());
                Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites the resource constructs that aapt v1 does not know into ones it does. */
    static void fixResources(Path res) throws IOException {
        // Two passes: the first gathers macro definitions from every file of the res tree, so a
        // file may use a macro defined in another; the second rewrites each file.
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        // A macro body is text up to the next '<', so a body containing a tag is not matched.
        // Trailing whitespace is taken too, so removing a definition leaves no blank line.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String s = Files.readString(f), o = s;
            // Definitions are stripped first. A use is replaced only when it is followed by '<' or
            // a quote, that is, when it forms the whole text of an element or an attribute value.
            s = macro.matcher(s).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            // Both empty forms of an id declaration become an id item, in the self-closing and the
            // open-close spelling.
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // format is removed from android: attribute declarations whichever comes first, name
            // or format.
            s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1").replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
            // Dimen text ending in % becomes a fraction. For example, <dimen name="x">50%</dimen>
            // becomes an item of type dimen with format fraction and text 50%.
            s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // The android:lStar attribute is renamed to lStar under the app namespace, and a
            // selector using it gets the res-auto namespace declared if it has none.
            s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"lStar\"/>").replace("android:lStar=", "app:lStar=");
            if (s.contains("app:lStar=") && !s.contains("xmlns:app=")) s = s.replaceFirst("<selector", "<selector xmlns:app=\"http://schemas.android.com/apk/res-auto\"");
            // Inside layout folders every @id reference becomes @+id, so aapt creates the id
            // wherever it is first referenced.
            if (f.getParent().getFileName().toString().startsWith("layout")) s = s.replace("\"@id/", "\"@+id/");
            // Only changed files are written back.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    /**
     * Returns the first package attribute found anywhere in the manifest text, or null when the
     * file or the attribute is missing.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** One R per AAR package, with that AAR's symbols and the ids aapt gave the app. */
    static void writeR(String pkg, Path rTxt, Map<String, String> ids, Path gen) throws IOException {
        // Nested classes are grouped and sorted by resource type; within a type, fields keep R.txt
        // order.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            // Looked up by 'type name' in the app table. A styleable entry for an android:
            // attribute also tries the name without the android part, so Foo_android_text falls
            // back to Foo_text.
            String value = ids.get(f[1] + " " + f[2]);
            if (value == null && f[2].contains("_android_")) value = ids.get(f[1] + " " + f[2].replace("_android_", "_"));
            // Symbols aapt did not assign get 0, or an empty array for int[], so the class still
            // compiles.
            if (value == null) value = f[0].equals("int[]") ? "{ }" : "0";
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("        public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet())
            src.append("    public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("    }\n");
        // Written into gen beside the app's R.java, one package path per library.
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, src.append("}\n"));
    }

    /** The classes Android's view binding would generate for each layout. */
    static void generateBindings(Path layouts, Path out) throws Exception {
        if (!Files.isDirectory(layouts)) return;
        // All binding classes go into a single databinding package under the app package.
        Path dir = out.resolve((APP + ".databinding").replace('.', '/'));
        Files.createDirectories(dir);
        List<Path> files;
        try (Stream<Path> s = Files.list(layouts)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            String layout = f.getFileName().toString().replace(".xml", "");
            // For example, activity_main_list.xml gives ActivityMainListBinding.
            String cls = camel(layout, true) + "Binding";
            // The factory is not namespace-aware by default, so attributes are read by their
            // literal prefixed names such as android:id.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile()).getDocumentElement();
            String rootType = viewType(root.getTagName());
            StringBuilder fields = new StringBuilder(), binds = new StringBuilder(), params = new StringBuilder(), assigns = new StringBuilder();
            List<Element> all = new ArrayList<>();
            // collect puts the root first, then the descendants in document order, so constructor
            // parameters follow layout order.
            collect(root, all);
            for (Element e : all) {
                String id = e.getAttribute("android:id");
                if (!id.startsWith("@+id/") && !id.startsWith("@id/")) continue;
                String name = id.substring(id.indexOf('/') + 1), field = camel(name, false);
                // A later view whose field name is already used is left out; the check searches
                // the field declarations built so far for ' name;'.
                if (fields.indexOf(" " + field + ";") >= 0) continue;
                String type;
                // The root binds to rootView itself instead of a lookup.
                String view = e == root ? "rootView" : "rootView.findViewById(R.id." + name + ")";
                if (e.getTagName().equals("include")) {
                    String inc = e.getAttribute("layout");
                    // For example, layout="@layout/toolbar_main" gives ToolbarMainBinding, bound
                    // on the view found by the include's own id.
                    type = camel(inc.substring(inc.indexOf('/') + 1), true) + "Binding";
                    view = type + ".bind(" + view + ")";
                } else {
                    type = viewType(e.getTagName());
                    view = "(" + type + ") " + view;
                }
                fields.append("    public final ").append(type).append(' ').append(field).append(";\n");
                params.append(", ").append(type).append(' ').append(field);
                binds.append(", ").append(view);
                assigns.append("        this.").append(field).append(" = ").append(field).append(";\n");
            }
            // The generated inflate inflates without attaching and adds the root to the parent
            // only when asked. bind casts the root and looks up each id'd view in collect order.
            String src = "package " + APP + ".databinding;\n\n"
                    + "import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n"
                    + "import androidx.viewbinding.ViewBinding;\nimport " + APP + ".R;\n\n"
                    + "/** Generated by build-support/AndroidBuild.java from res/layout/" + layout + ".xml. */\n"
                    + "public final class " + cls + " implements ViewBinding {\n"
                    + "    private final " + rootType + " rootView;\n" + fields
                    + "\n    private " + cls + "(" + rootType + " rootView" + params + ") {\n"
                    + "        this.rootView = rootView;\n" + assigns + "    }\n\n"
                    + "    @Override\n    public " + rootType + " getRoot() {\n        return rootView;\n    }\n\n"
                    + "    public static " + cls + " inflate(LayoutInflater inflater) {\n        return inflate(inflater, null, false);\n    }\n\n"
                    + "    public static " + cls + " inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n"
                    + "        View root = inflater.inflate(R.layout." + layout + ", parent, false);\n"
                    + "        if (attachToParent) parent.addView(root);\n        return bind(root);\n    }\n\n"
                    + "    public static " + cls + " bind(View view) {\n"
                    + "        " + rootType + " rootView = (" + rootType + ") view;\n"
                    + "        return new " + cls + "(rootView" + binds + ");\n    }\n}\n";
            Files.writeString(dir.resolve(cls + ".java"), src);
        }
    }

    /**
     * An include is listed but not descended into.
     */
    static void collect(Element e, List<Element> all) {
        all.add(e);
        if (e.getTagName().equals("include")) return;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) collect((Element) n, all);
    }

    /**
     * A tag containing a dot is already a class name. A few framework tags map to android.view or
     * android.webkit, and merge and include become View. Any other tag is taken as android.widget,
     * so TextView becomes android.widget.TextView.
     */
    static String viewType(String tag) {
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": case "ViewGroup": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            case "merge": case "include": return "android.view.View";
            default: return "android.widget." + tag;
        }
    }

    /**
     * Drops underscores and capitalises the letter after each one, so repeated underscores act
     * like one. camel("btn_ok", false) gives btnOk and camel("item_review", true) gives
     * ItemReview.
     */
    static String camel(String name, boolean upper) {
        StringBuilder b = new StringBuilder();
        boolean up = upper;
        for (char c : name.toCharArray()) {
            if (c == '_') { up = true; continue; }
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        // Lowering the first letter also covers a name starting with an underscore: _title gives
        // title.
        if (!upper && b.length() > 0) b.setCharAt(0, Character.toLowerCase(b.charAt(0)));
        return b.toString();
    }
}
