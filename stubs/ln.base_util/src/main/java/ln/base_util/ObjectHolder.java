// Stand-in for the outside module ln.base_util: a mutable holder of one object, readable across threads.
package ln.base_util;

public class ObjectHolder {

    private volatile Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
