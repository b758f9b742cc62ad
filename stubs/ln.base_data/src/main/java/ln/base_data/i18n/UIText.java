// Stand-in for the outside module ln.base_data: a user interface text (German only here), built with parameters
// replaced by the display strings of their values.
package ln.base_data.i18n;

import java.util.LinkedHashMap;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.StringData;

public final class UIText extends StringData {

    public static final UIText NIL = new UIText(null);
    public static final DataType TYPE = new DataType(UIText.class, () -> NIL, UIText::new);

    private UIText(String text) {
        super(text);
    }

    public static UIText DE(String text) {
        return new UIText(text);
    }

    public static Builder textDE(String text) {
        return new Builder(text);
    }

    /** Picks the text by the condition: iif(c).thenDE(a).otherwise(b). */
    public static Condition iif(boolean condition) {
        return new Condition(condition);
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    public static final class Condition {

        private final boolean condition;

        private Condition(boolean condition) {
            this.condition = condition;
        }

        public Choice thenDE(String text) {
            return other -> new Builder(condition ? text : other);
        }
    }

    public interface Choice {

        Builder otherwise(String text);
    }

    public static final class Builder {

        private final String text;
        private final Map<String, String> params = new LinkedHashMap<>();

        private Builder(String text) {
            this.text = text;
        }

        public Builder param(String key, Object value) {
            params.put(key, value instanceof Data ? DisplayDataFormatContextManager.toDisplayString((Data) value) : String.valueOf(value));
            return this;
        }

        public UIText build() {
            String result = text;
            for (Map.Entry<String, String> param : params.entrySet()) {
                result = result.replace(param.getKey(), param.getValue());
            }
            return new UIText(result);
        }
    }
}
