// Stand-in for the outside module ln.base_data: a user interface name (German only here); its global name is its text.
package ln.base_data.i18n;

import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.base_data.text.StringData;

public final class UIName extends StringData implements NameData<UIName> {

    public static final UIName NIL = new UIName(null);
    public static final NameDataType TYPE = new NameDataType(UIName.class, () -> NIL, UIName::new);

    private UIName(String text) {
        super(text);
    }

    public static UIName DE(String text) {
        return new UIName(text);
    }

    @Override
    public Name getGlobalName() {
        return Name.safeValueOf(isNIL() ? null : stringValue());
    }

    @Override
    public NameDataType getDataType() {
        return TYPE;
    }
}
