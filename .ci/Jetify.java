// Build step (run by Maven after the AARs are copied): SmartRefreshLayout's AARs on Maven Central are built
// against the old support library; Jetifier rewrites them to AndroidX once (a .jetified marker remembers it).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) throws Exception {
        // Only files in the directory given as the first argument whose names start with refresh-
        // and end with .aar are processed.
        File[] aars = new File(args[0]).listFiles((dir, name) -> name.startsWith("refresh-") && name.endsWith(".aar"));
        for (File aar : aars) {
            // Each AAR is written to a .tmp sibling and then moved over the original, and the
            // .jetified sibling marks it as done.
            File marker = new File(aar.getPath() + ".jetified"), out = new File(aar.getPath() + ".tmp");
            // Skipping marked AARs keeps a rerun from transforming an archive that was already
            // rewritten.
            if (marker.exists()) continue;
            Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                    .transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
            // A failed rename or a failed marker creation stops the build with the AAR's path.
            if (!out.renameTo(aar) || !marker.createNewFile()) throw new IllegalStateException("jetify " + aar);
        }
    }
}
