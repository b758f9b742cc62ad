// Stand-in for the outside module ln.base_data: a checked exception with Data as message, convertible to an unchecked one.
package ln.base_data.exception;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;

public class LNCheckedException extends Exception implements LNException {

    private final Data data;

    public LNCheckedException() {
        this.data = Text.NIL;
    }

    public LNCheckedException(Data data) {
        super(DisplayDataFormatContextManager.toDisplayString(data));
        this.data = data;
    }

    @Override
    public Data getMessageData() {
        return data;
    }

    /** An unchecked exception with this message data and this exception as cause. */
    public LNRuntimeException getRuntimeException() {
        return new LNRuntimeException(data, this);
    }
}
