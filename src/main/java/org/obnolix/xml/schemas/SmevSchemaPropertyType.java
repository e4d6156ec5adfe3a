/*
 * The kinds of value a leaf or attribute can hold.
 */
package org.obnolix.xml.schemas;

public enum SmevSchemaPropertyType {
    STRING, INTEGER, DECIMAL, BOOLEAN, DATE, DATE_TIME, RESTRICTION
}
