/*
 * Tests model files created through the current model root's file handler. They cover the metadata
 * a file keeps, the XML round trip that rebuilds a ModelFile from its element, the optional
 * checksum, and the error for an element naming a file the handler lacks. Every step runs in a
 * write access, since the handler comes from AbstractModelRoot.current().
 */
package com.calnolio.identifiable.example;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.util.modelfile.ModelFile;
import com.calnolio.identifiable.database.model.util.modelfile.ModelFileHandler;

import java.nio.charset.StandardCharsets;

import ln.imdb.Database;
import ln.imdb.IMDB;
import ln.xml.LNElement;
import ln.xml.XMLReader;

import org.junit.jupiter.api.Test;

class ModelFileTest {

    @Test
    void modelFileKeepsItsMetadataRoundTripsThroughXMLAndReadsItsContents() {
        IMDB imdb = Example.openModel(new Database(), 1);
        byte[] bytes = "pump data".getBytes(StandardCharsets.UTF_8);
        Example.write(imdb, "files", () -> {
            ModelFileHandler handler = AbstractModelRoot.current().getModelFileHandler();
            // The recorded original size, 12345, is kept apart from the stored bytes and need not
            // match their count.
            ModelFile file = handler.createModelFile(bytes, "pump.txt", 12345);
            assertEquals("pump.txt", file.getOriginalName());
            assertEquals(12345, file.getOriginalFileSize());
            // The size text groups thousands with a dot.
            assertEquals("12.345 Bytes", file.getFileAttributes().toString());

            String xml = file.getXMLElement("File").toString();
            // Rebuilds a fresh file object from the XML just written.
            ModelFile read = new ModelFile(new XMLReader(xml).getRootElement());
            assertEquals("pump.txt", read.getOriginalName());
            assertEquals(12345, read.getOriginalFileSize());
            // The copy yields the same download key the handler builds from the stored name, the
            // original name and the size.
            assertEquals(handler.createDownloadKey(file.getModelFileName(), "pump.txt", 12345), read.createDownloadKey());
            // The contents come back unchanged from the handler's store.
            assertArrayEquals(bytes, read.readModelFile().readAllBytes());
            return null;
        });
    }

    @Test
    void checksumIsOptionalAndAFileTheHandlerLacksIsRefused() {
        IMDB imdb = Example.openModel(new Database(), 1);
        Example.write(imdb, "files", () -> {
            ModelFile file = AbstractModelRoot.current().getModelFileHandler().createModelFile(new byte[3], "a.bin", 3);
            LNElement element = file.getXMLElement("File");
            element.setAttribute("checkSum", null);
            // With the checkSum attribute set to null, the rebuilt file reports no checksum.
            assertNull(new ModelFile(element).getChecksum());
            file.setCheckSum("c1");
            // A set checksum survives the round trip.
            assertEquals("c1", new ModelFile(file.getXMLElement("File")).getChecksum());

            element.setAttribute("modelFileName", "gone");
            AssertionError error = assertThrows(AssertionError.class, () -> new ModelFile(element));
            // A name the handler never stored fails with an AssertionError whose message quotes
            // that name.
            assertEquals("ModelFile with name 'gone' not found!", error.getMessage());
            return null;
        });
    }
}
