/*
 * Holds an XSD file path string alongside a root SmevSchemaProperty; it is a plain mutable holder
 * with no checks and no link between the two fields.
 */
package org.obnolix.xml.schemas;

public class SmevBody {

    private String xsdFilePath;
    private SmevSchemaProperty smevSchemaProperty;

    public String getXsdFilePath() {
        return xsdFilePath;
    }

    public void setXsdFilePath(String xsdFilePath) {
        this.xsdFilePath = xsdFilePath;
    }

    public SmevSchemaProperty getSmevSchemaProperty() {
        return smevSchemaProperty;
    }

    public void setSmevSchemaProperty(SmevSchemaProperty smevSchemaProperty) {
        this.smevSchemaProperty = smevSchemaProperty;
    }
}
