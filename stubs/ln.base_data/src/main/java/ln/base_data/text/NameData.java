// Stand-in for the outside module ln.base_data: data that names an object and has a global name.
package ln.base_data.text;

import java.util.function.Function;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.DataType;

public interface NameData<T extends NameData<T>> extends Data {

    Name getGlobalName();

    @Override
    NameDataType getDataType();

    class NameDataType extends DataType {

        public NameDataType(Class<? extends NameData> type, Supplier<? extends NameData> nil, Function<String, ? extends NameData> parser) {
            super(type, nil, parser);
        }
    }
}
