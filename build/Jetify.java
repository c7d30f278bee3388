// Rewrites android.support.* references in the given AARs to androidx.*, in place (what Gradle's enableJetifier does).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/**
 * Each argument is an AAR path, handled in order; an exception from transform or move stops main
 * and leaves the later paths untouched.
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (String path : args) {
            File aar = new File(path);
            // Output goes to a sibling file named after the input plus .jetified, so the input is
            // replaced only after transform has finished writing.
            File out = new File(path + ".jetified");
            processor.transform(Set.of(new FileMapping(aar, out)), true);
            Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
