/*
 * Persistent record of a stored file: its storage name, original name, checksum and original size.
 * Getters and setters read and write through the current Transaction's change manager by fixed
 * field index rather than touching the Java fields directly. The _ln_ methods map indexes 0 to 3
 * onto those backing fields for the persistence layer. Existence checks, content reading and
 * download keys are delegated to the current model root's ModelFileHandler. Instances are built
 * from values, from XML written by getXMLElement, or from the persistence layer's log or snapshot
 * elements.
 */
package com.calnolio.identifiable.database.model.util.modelfile;

import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.lisa.util.FormattedNumber;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.imdb.Persistent;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

@Persistent
public final class ModelFile extends DefaultPersistentObject implements DefaultObjectGraphMember {

    /**
     * Assigned only through _ln_setFieldValue; the other methods reach these values via readField.
     */
    private String modelFileName;
    private String originalName;
    private String checksum;
    private long originalFileSize;

    /**
     * These indexes must agree with the switch cases in the _ln_ methods. Checksum is 2 and size
     * is 3, and _ln_getFieldCount reports 4, so 0 to 3 is the valid range.
     */
    private static int modelFileNameIndex = 0;
    private static int originalNameIndex = 1;
    private static int checksumIndex = 2;
    private static int fileSizeIndex = 3;
    private static int unusedIndex = 4;

    /**
     * Needs an active Transaction. fileSize is boxed to Long, which the (Long) cast in
     * _ln_setFieldValue expects.
     */
    public ModelFile(String modelFileName, String originalName, long fileSize, String checksum) {
        Transaction txn = Transaction.current();
        writeField(modelFileName, modelFileNameIndex, txn);
        writeField(originalName, originalNameIndex, txn);
        writeField(fileSize, fileSizeIndex, txn);
        writeField(checksum, checksumIndex, txn);
    }

    /**
     * The assertion runs only with assertions enabled; it checks that the handler can find the
     * stored content, naming the file read in this transaction.
     */
    public ModelFile(final LNElement xml) {
        final Transaction txn = Transaction.current();
        this.readXMLAttributes(xml);
        assert AbstractModelRoot.current().getModelFileHandler().modelFileExists(this) :
                String.format("ModelFile with name '%s' not found!",
                        this.readField(modelFileNameIndex, txn));
    }

    /**
     * @return original file name of the file
     */
    public String getOriginalName() {
        final Transaction txn = Transaction.current();
        return (String) readField(originalNameIndex, txn);
    }

    /**
     * @return UIText with readable file size
     */
    @NotNull
    public UIText getFileAttributes() {
        // The size is formatted with zero decimals and substituted for the %1 placeholder.
        return UIText.textDE("%1 Bytes")
                .param("%1", new FormattedNumber(getOriginalFileSize(), 0, true).toData())
                .build();
    }

    /**
     * @return originally stored file size
     */
    public long getOriginalFileSize() {
        final Transaction txn = Transaction.current();
        return (long) readField(fileSizeIndex, txn);
    }

    @NotNull
    public String createDownloadKey() {
        // The handler builds a key from this file's data, as required for downloading it.
        return AbstractModelRoot.current().getModelFileHandler().createDownloadKey(this);
    }

    public String getChecksum() {
        final Transaction txn = Transaction.current();
        return (String) readField(checksumIndex, txn);
    }

    public void setCheckSum(final String checkSum) {
        final Transaction txn = Transaction.current();
        writeField(checkSum, checksumIndex, txn);
    }

    public LNElement getXMLElement(final String tagName) {
        final Transaction txn = Transaction.current();
        final LNElement xml = new LNElement(tagName);

        // The attribute names fileLength and checkSum differ from the field names;
        // readXMLAttributes reads the same names, so both must change together.
        xml.setAttribute("modelFileName", XMLUtil.toString((String) readField(modelFileNameIndex, txn)));
        xml.setAttribute("originalName", XMLUtil.toString((String) readField(originalNameIndex, txn)));
        xml.setAttribute("fileLength", XMLUtil.toString((long) readField(fileSizeIndex, txn)));
        xml.setAttribute("checkSum", XMLUtil.toString((String) readField(checksumIndex, txn)));

        return xml;
    }

    public RByteTunnel readModelFile() {
        return AbstractModelRoot.current().getModelFileHandler().readModelFile(this);
    }

    public String getModelFileName() {
        final Transaction txn = Transaction.current();
        return (String) readField(modelFileNameIndex, txn);
    }

    private void readXMLAttributes(final LNElement xml) {
        final Transaction txn = Transaction.current();
        writeField(XMLUtil.getString(xml, "modelFileName"), modelFileNameIndex, txn);
        writeField(XMLUtil.getString(xml, "originalName"), originalNameIndex, txn);
        writeField(XMLUtil.getLong(xml, "fileLength"), fileSizeIndex, txn);
        // Only checkSum has a null default, so XML without a checksum still loads.
        writeField(XMLUtil.getString(xml, "checkSum", null), checksumIndex, txn);
    }

    public Object _ln_getFieldValue(int index)
    {
        switch (index) {
        case 0:
            return modelFileName;
        case 1:
            return originalName;
        case 2:
            return checksum;
        case 3:
            return originalFileSize;
        }
        throw new IllegalStateException("wrong index: " + index);
    }

    public void _ln_setFieldValue(int index, Object value)
    {
        switch (index) {
        case 0:
            this.modelFileName = (String) value;
            break;
        case 1:
            this.originalName = (String) value;
            break;
        case 2:
            this.checksum = (String) value;
            break;
        case 3:
            // The value must already be a boxed Long; an Integer would raise ClassCastException.
            this.originalFileSize = (Long) value;
            break;
        default:
            throw new IllegalStateException("wrong index: " + index);
        }

    }

    @Override
    public int _ln_getFieldCount()
    {
        return 4;
    }

    public String _ln_getFieldName(int index)
    {
        switch (index) {
        case 0:
            return "modelFileName";
        case 1:
            return "originalName";
        case 2:
            // The persisted name is checkSum, unlike the Java field checksum.
            return "checkSum";
        case 3:
            return "originalFileSize";
        }

        throw new IllegalStateException("wrong index: " + index);
    }

    /**
     * No field is swapped, so all four go through readField and writeField.
     */
    public boolean _ln_isSwappedField(int index)
    {
        switch (index) {
        case 0:
            return false;
        case 1:
            return false;
        case 2:
            return false;
        case 3:
            return false;
        }

        throw new IllegalStateException("wrong index: " + index);
    }

    private Object readField(int index, Transaction txn)
    {
        return _ln_getChangeManager(txn).getFieldValue(this, index, txn);
    }

    private void writeField(Object value, int index, Transaction txn)
    {
        _ln_getChangeManager(txn).setFieldValue(this, index, value, txn);
    }

    /**
     * Swap indexes are offset past the superclass's fields: if it had 2 fields, swap index 0 would
     * become 2.
     */
    private Object readSwapField(int index, Transaction txn)
    {
        return txn.readSwapData(this, index + super._ln_getFieldCount());
    }

    private void writeSwapField(Object value, int index, Transaction txn)
    {
        txn.writeSwapData(this, index + super._ln_getFieldCount(), (Data) value);
    }

    /**
     * Rebuilds the object from a persistence log or snapshot element through the superclass,
     * without the transaction writes the other constructors perform.
     */
    public ModelFile(LogConstructorElement elem)
    {
        super(elem);
    }

    public ModelFile(InstanceConstructorElement elem)
    {
        super(elem);
    }
}
