// Stand-in for the outside module ln.base_data: an exception whose message is a Data value.
package ln.base_data.exception;

import ln.base_data.Data;
import ln.base_data.text.Text;

public interface LNException {

    Data getMessageData();

    /** The message data of an LN exception, else the throwable's message as text. */
    static Data getMessageDataFrom(Throwable t) {
        return t instanceof LNException ? ((LNException) t).getMessageData() : Text.safeValueOf(t.getMessage());
    }
}
