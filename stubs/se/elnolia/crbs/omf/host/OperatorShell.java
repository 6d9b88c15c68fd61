// Stand-in for the host MO framework (not the real product): the operator shell: starts the host, then runs the commands of the
// files named as arguments and then of standard input, printing each result; quit (or the end of input) ends the JVM.
package se.elnolia.crbs.omf.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class OperatorShell {

    private OperatorShell() {
    }

    public static void main(final String[] args) throws IOException {
        final Host host = Host.start();
        for (final String file : args) {
            for (final String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                final String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + trimmed);
                if ("quit".equals(trimmed)) {
                    System.exit(0);
                }
                System.out.println(host.execute(trimmed));
            }
        }
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !"quit".equals(line.trim())) {
            final String result = host.execute(line);
            if (!result.isEmpty()) {
                System.out.println(result);
            }
        }
        // the application's update thread is not a daemon
        System.exit(0);
    }
}
