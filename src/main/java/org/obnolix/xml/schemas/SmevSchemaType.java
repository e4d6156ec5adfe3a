package org.obnolix.xml.schemas;

public enum SmevSchemaType {
    /**
     * PrintSchema takes these constant names, not the endings, on its command line.
     */
    REQUEST("Request"), RESPONSE("Response");

    // The ending of the name of the schema's global element that holds the request or the response
    private final String type;

    SmevSchemaType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
