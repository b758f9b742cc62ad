// Stand-in for the outside module ln.base_data: an unchecked exception with Data as message.
package ln.base_data.exception;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

public class LNRuntimeException extends RuntimeException implements LNException {

    private final Data data;

    public LNRuntimeException(Data data) {
        this(data, null);
    }

    public LNRuntimeException(Data data, Throwable cause) {
        super(DisplayDataFormatContextManager.toDisplayString(data), cause);
        this.data = data;
    }

    @Override
    public Data getMessageData() {
        return data;
    }
}
