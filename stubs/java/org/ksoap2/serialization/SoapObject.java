// Stand-in for ksoap2's SoapObject (org.ksoap2.serialization), which is not served here: written
// from the app's calls (new SoapObject(namespace, operation), addProperty(name, value)). An XML
// element of the given namespace and name with named child values, in the order they were added;
// also the shape a structured reply element is read into.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    int getPropertyCount() {
        return propertyNames.size();
    }

    String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    Object getProperty(int index) {
        return propertyValues.get(index);
    }
}
