import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: reads R.java and the res folder, and writes into a generated res folder
 * values/ids.xml (every R.id that res does not define) and values/public.xml (every resource of
 * R that is defined, pinned to R's number), so that aapt gives each resource the number R holds.
 * Usage: java PinResources.java R.java resDir outDir
 */
public class PinResources {

    public static void main(String[] args) throws IOException {
        String r = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
        File res = new File(args[1]);
        File out = new File(args[2], "values");
        out.mkdirs();

        // type -> name -> value, from R.java
        Map<String, Map<String, String>> inR = new TreeMap<>();
        String type = null;
        Pattern cls = Pattern.compile("static final class (\\w+)");
        Pattern member = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        for (String line : r.split("\n")) {
            Matcher m = cls.matcher(line);
            if (m.find()) {
                type = m.group(1);
                continue;
            }
            if (type == null || type.equals("styleable")) {
                continue;
            }
            m = member.matcher(line);
            while (m.find()) {
                inR.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1),
                        String.format("0x%08x", Long.decode(m.group(2)).intValue()));
            }
        }

        // type -> R name -> resource name, from res
        Map<String, Map<String, String>> defined = new TreeMap<>();
        TreeSet<String> idsInRes = new TreeSet<>();
        TreeSet<String> idsInValues = new TreeSet<>(); // aapt does not count @+id of layouts for <public>
        Pattern valueTag = Pattern.compile(
                "<(string-array|integer-array|string|color|dimen|style|array|attr|item|declare-styleable|integer|bool|plurals)\\b([^>]*)>");
        Pattern nameAttr = Pattern.compile("\\bname\\s*=\\s*\"([^\"]+)\"");
        Pattern typeAttr = Pattern.compile("\\btype\\s*=\\s*\"([^\"]+)\"");
        Pattern plusId = Pattern.compile("@\\+id/(\\w+)");
        File[] dirs = res.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (!dir.isDirectory()) {
                    continue;
                }
                String dirType = dir.getName().split("-")[0];
                File[] files = dir.listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    String text = f.getName().endsWith(".xml")
                            ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
                    Matcher pm = plusId.matcher(text);
                    while (pm.find()) {
                        idsInRes.add(pm.group(1));
                    }
                    if (dirType.equals("values")) {
                        Matcher vm = valueTag.matcher(text);
                        String styleable = null;
                        while (vm.find()) {
                            String tag = vm.group(1);
                            Matcher nm = nameAttr.matcher(vm.group(2));
                            if (!nm.find()) {
                                continue;
                            }
                            String name = nm.group(1);
                            String t = tag;
                            if (tag.equals("string-array") || tag.equals("integer-array")) {
                                t = "array";
                            } else if (tag.equals("item")) {
                                Matcher tm = typeAttr.matcher(vm.group(2));
                                if (!tm.find()) {
                                    continue; // an item inside a style or an array
                                }
                                t = tm.group(1);
                                if (t.equals("id")) {
                                    idsInRes.add(name);
                                    idsInValues.add(name);
                                }
                            } else if (tag.equals("declare-styleable")) {
                                continue;
                            } else if (tag.equals("attr") && name.startsWith("android:")) {
                                continue;
                            }
                            put(defined, t, name);
                        }
                    } else {
                        String name = f.getName().replaceFirst("\\..*$", "");
                        put(defined, dirType, name);
                    }
                }
            }
        }

        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : inR.getOrDefault("id", new TreeMap<>()).keySet()) {
            if (!idsInValues.contains(id)) {
                ids.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            }
        }
        ids.append("</resources>\n");

        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int missing = 0;
        for (Map.Entry<String, Map<String, String>> e : inR.entrySet()) {
            Map<String, String> names = defined.getOrDefault(e.getKey(), new TreeMap<>());
            for (Map.Entry<String, String> n : e.getValue().entrySet()) {
                String resName = e.getKey().equals("id") ? n.getKey() : names.get(n.getKey());
                if (resName != null) {
                    pub.append("    <public type=\"").append(e.getKey()).append("\" name=\"").append(resName)
                            .append("\" id=\"").append(n.getValue()).append("\"/>\n");
                }
            }
        }
        for (Map.Entry<String, Map<String, String>> e : defined.entrySet()) {
            Map<String, String> names = inR.getOrDefault(e.getKey(), new TreeMap<>());
            for (String n : e.getValue().keySet()) {
                if (!names.containsKey(n) && !e.getKey().equals("id")) {
                    System.err.println("R.java lacks " + e.getKey() + "." + n + ": add it to R first");
                    missing++;
                }
            }
        }
        for (String id : idsInRes) {
            if (!inR.getOrDefault("id", new TreeMap<>()).containsKey(id)) {
                System.err.println("R.java lacks id." + id + ": add it to R first");
                missing++;
            }
        }
        pub.append("</resources>\n");
        if (missing > 0) {
            System.exit(1);
        }
        Files.write(new File(out, "ids.xml").toPath(), ids.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(out, "public.xml").toPath(), pub.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void put(Map<String, Map<String, String>> map, String type, String name) {
        map.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(name.replace('.', '_'), name);
    }
}
