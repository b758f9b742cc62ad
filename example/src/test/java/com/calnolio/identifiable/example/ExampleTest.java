/*
 * Runs the example's main with System.out captured and checks the printed text: the tree rebuilt
 * from XML, the refused kill of the root folder, and the tree that remains after Gamma is killed.
 */
package com.calnolio.identifiable.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ExampleTest {

    @Test
    void mainBuildsEditsExportsRebuildsAndKillsTheTree() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes sure everything printed reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            Example.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // Cutting out the text between the two markers means the indented tree is matched only in
        // the rebuilt section.
        String rebuilt = text.substring(text.indexOf("rebuilt from the XML"), text.indexOf("killing"));
        assertTrue(rebuilt.contains("    Archive [OID 1000002]\n      Gamma [OID 1000005]\n      Alpha [OID 1000003]\n    Delta [OID 1000004]"), rebuilt);
        assertTrue(text.contains("killing 'Projects' refused: Der Ordner 'Projects' kann nicht gelöscht werden, weil er ein Wurzelelement darstellt!"));
        assertTrue(text.endsWith("after killing Gamma:\n  Projects [OID 1000001]\n    Archive [OID 1000002]\n      Alpha [OID 1000003]\n    Delta [OID 1000004]\n\n"), text);
    }
}
