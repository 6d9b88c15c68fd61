/*
 * Runs What.main with System.out pointed at an in-memory buffer, and restores the real stream in a
 * finally block even if main throws. It then checks that the captured text starts with the
 * build-path line and contains a second, product line.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WhatTest {

    @Test
    public void printsTheWhatStringsOfTheBuild() {
        final PrintStream original = System.out;
        final ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            What.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        final String out = captured.toString();
        assertTrue(out, out.startsWith("@(#)/repo/catg2ci/ws/CAT_0/sup/build/lm/crbsSoamLmU/build soamLm jvm "));
        assertTrue(out, out.contains("\n@(#)CXC2010328/1 R84U05 "));
    }
}
