// Stand-in for the installer host's OiilActionInputElement, with only what the queries use.
package oracle.sysman.oii.oiil;

/**
 * A named input value handed to a query.
 */
public class OiilActionInputElement {

    private String name;
    private Object value;

    public OiilActionInputElement(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return value;
    }
}
