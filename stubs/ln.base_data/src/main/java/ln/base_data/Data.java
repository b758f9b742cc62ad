// Stand-in for the outside module ln.base_data: a typed value; every type has a NIL value.
package ln.base_data;

public interface Data {

    boolean isNIL();

    DataType getDataType();
}
