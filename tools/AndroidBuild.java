import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) at generate-sources, since Maven puts no AAR on a
 * class path and has no aapt step:
 * 1. unpacks classes.jar and libs/*.jar of each AAR in target/aar/main into target/classes, and of
 *    each AAR in target/aar/test into target/test-classes;
 * 2. runs Debian's aapt on the manifest and src/main/res, with the res/ of each main AAR that has
 *    one, writing R to target/generated-sources/r and the resource APK to target/resources.ap_.
 * Usage: java tools/AndroidBuild.java PROJECT_DIR
 */
public class AndroidBuild {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        List<String> overlays = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (File aar : list(target.resolve("aar/main"))) {
            unpackClasses(aar, target.resolve("classes"));
            unpackRes(aar, target.resolve("aar-res"), overlays, packages);
        }
        for (File aar : list(target.resolve("aar/test"))) {
            unpackClasses(aar, target.resolve("test-classes"));
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String res : overlays) {
            cmd.add("-S");
            cmd.add(res);
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", target.resolve("resources.ap_").toString()));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) {
            throw new IllegalStateException("aapt failed with exit code " + rc);
        }
    }

    private static File[] list(Path dir) {
        File[] files = dir.toFile().listFiles((d, name) -> name.endsWith(".aar"));
        return files == null ? new File[0] : files;
    }

    /** Copies every class (and other non-META-INF entry) of the AAR's jars into out. */
    private static void unpackClasses(File aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                String name = entry.getName();
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                        for (ZipEntry e = jar.getNextEntry(); e != null; e = jar.getNextEntry()) {
                            if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                                continue;
                            }
                            copy(jar, out.resolve(e.getName()));
                        }
                    }
                }
            }
        }
    }

    /** Extracts res/ of an AAR that has resources and notes its package for R. */
    private static void unpackRes(File aar, Path out, List<String> overlays, List<String> packages)
            throws IOException {
        Path dir = out.resolve(aar.getName().replace(".aar", ""));
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                if (!entry.isDirectory() && entry.getName().startsWith("res/")) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        copy(in, dir.resolve(entry.getName()));
                    }
                    hasRes = true;
                }
            }
            if (hasRes) {
                String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml"))
                        .readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) {
                    packages.add(m.group(1));
                }
                overlays.add(dir.resolve("res").toString());
            }
        }
    }

    private static void copy(InputStream in, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }
}
