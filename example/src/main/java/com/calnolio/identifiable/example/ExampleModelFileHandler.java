/*
 * Stores model file contents in a map in memory, each under a random UUID as its model file name.
 * Every createModelFile and createCopy variant reads the bytes fully and funnels into the
 * byte-array overload, which stores a clone. Reads look the name up and fail if it is absent, and
 * delete removes the entry. Download keys are built from the model file name, original name and
 * size, without touching the store.
 */
package com.calnolio.identifiable.example;

import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.identifiable.database.model.util.modelfile.ModelFile;
import com.calnolio.identifiable.database.model.util.modelfile.ModelFileHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the model files' contents in memory, under generated file names. A download key names the
 * file it stands for.
 */
public class ExampleModelFileHandler implements ModelFileHandler {

    /**
     * Entries leave only through deleteModelFile.
     */
    private final Map<String, byte[]> contents = new HashMap<>();

    @Override
    public boolean modelFileExists(@NotNull ModelFile modelFile) {
        return contents.containsKey(modelFile.getModelFileName());
    }

    @Override
    public @NotNull RByteTunnel readModelFile(@NotNull ModelFile modelFile) {
        return readModelFile(modelFile.getModelFileName());
    }

    @Override
    public @NotNull RByteTunnel readModelFile(@NotNull String modelFileName) {
        byte[] bytes = contents.get(modelFileName);
        if (bytes == null) {
            // A name never stored, or already deleted, is an error rather than an empty read.
            throw new IllegalArgumentException("no model file " + modelFileName);
        }
        return new RByteTunnel(bytes);
    }

    @Override
    public String createDownloadKey(@NotNull String modelFileName, String originalName, long originalFileSize) {
        // Joins the three parts with slashes; for example, name "abc", original "report.pdf" and
        // size 2048 give "abc/report.pdf/2048".
        return modelFileName + "/" + originalName + "/" + originalFileSize;
    }

    @Override
    public @NotNull String createDownloadKey(ModelFile modelFile) {
        return createDownloadKey(modelFile.getModelFileName(), modelFile.getOriginalName(), modelFile.getOriginalFileSize());
    }

    @Override
    public ModelFile createModelFile(InputStream fileInputStream, String fileName, long fileSize) {
        try {
            // The stream is read to its end; an IOException comes back wrapped as
            // UncheckedIOException, as in the File variant.
            return createModelFile(fileInputStream.readAllBytes(), fileName, fileSize);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public ModelFile createModelFile(File localFile, String localFileName, long originalFileSize) {
        try {
            return createModelFile(Files.readAllBytes(localFile.toPath()), localFileName, originalFileSize);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public ModelFile createModelFile(byte[] bytes, String fileName, long originalFileSize) {
        // A fresh UUID per call, so storing the same bytes twice gives two entries.
        String modelFileName = UUID.randomUUID().toString();
        // Cloned so that later changes to the caller's array don't alter the stored content.
        contents.put(modelFileName, bytes.clone());
        // The last value is Arrays.hashCode of the bytes in hex, so equal contents yield equal
        // strings.
        return new ModelFile(modelFileName, fileName, originalFileSize, Integer.toHexString(java.util.Arrays.hashCode(bytes)));
    }

    @Override
    public ModelFile createCopy(ModelFile modelFile, long originalFileSize) {
        // The copy gets a new model file name and keeps the original name, but takes the size
        // passed in.
        return createModelFile(readModelFile(modelFile).readAllBytes(), modelFile.getOriginalName(), originalFileSize);
    }

    @Override
    public void deleteModelFile(ModelFile modelFile) {
        // Removing an unknown name does nothing.
        contents.remove(modelFile.getModelFileName());
    }
}
