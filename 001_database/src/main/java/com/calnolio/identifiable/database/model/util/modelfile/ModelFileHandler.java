package com.calnolio.identifiable.database.model.util.modelfile;

import com.calnolio.base.io.bytes.RByteTunnel;

import java.io.File;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Storage backend for model file contents. ModelFile holds only metadata and delegates existence
 * checks, reads and download keys to this handler.
 */
public interface ModelFileHandler {

    boolean modelFileExists(@NotNull ModelFile modelFile);
    @NotNull
    RByteTunnel readModelFile(@NotNull ModelFile modelFile);

    @NotNull
    RByteTunnel readModelFile(@NotNull String modelFileName);

    /**
     * @return download key needed to download a stored file based on all model file data
     */
    String createDownloadKey(@NotNull String modelFileName, String originalName, long originalFileSize);

    /**
     * @return download key needed to download a stored file based on a given model file
     */
    @NotNull
    String createDownloadKey(ModelFile modelFile);

    /**
     * Stores a received input stream as a model file.
     */
    ModelFile createModelFile(InputStream fileInputStream, @Nullable String fileName, long fileSize);

    ModelFile createModelFile(File localFile, String localFileName, long originalFileSize);

    ModelFile createModelFile(byte[] bytes, @Nullable String fileName, long originalFileSize);

    /**
     * The copy records the given original size, which may differ from the source's size.
     */
    ModelFile createCopy(ModelFile modelFile, long originalFileSize);

    void deleteModelFile(ModelFile modelFile);

}
