/*
 * Describes one attribute of a schema property: its name, type, required flag, pattern, caption,
 * list of allowed values and a filled-in value. Instances come only from build, which switches the
 * type to RESTRICTION when allowed values are given, or from clone. Each attribute keeps a
 * back-reference to its owning SmevSchemaProperty, and setting a value, as a string or from a
 * Date, marks that property and every ancestor above it as having content. The back-reference is
 * left out of JSON and out of clones, so whoever clones must link the copy again.
 */
package org.obnolix.xml.schemas;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SmevSchemaAttribute implements SmevSchemaRequiredValues, Serializable {

    private String name;
    private String value;
    private boolean required;
    private String pattern;
    /**
     * Excluded from JSON because the owning property lists this attribute among its attributes, so
     * serializing both directions would loop.
     */
    @JsonIgnore
    private SmevSchemaProperty property;
    private String caption;
    private List<String> restriction;
    private SmevSchemaPropertyType type;

    /**
     * Used only by clone, which then fills the fields directly.
     */
    private SmevSchemaAttribute() {}

    private SmevSchemaAttribute(String name, SmevSchemaPropertyType type, boolean required, String pattern, String caption, List<String> restrictions, SmevSchemaProperty property) {
        this.name = name;
        this.type = type;
        this.required = required;
        this.pattern = pattern;
        this.caption = caption;
        this.restriction = restrictions;
        this.property = property;
    }

    // A non-empty restriction list overrides the given type with RESTRICTION
    public static SmevSchemaAttribute build(String name, SmevSchemaPropertyType type, boolean required, String pattern, String caption, List<String> restrictions, SmevSchemaProperty property) {
        // Restrictions must not be null, since isEmpty is called on it without a check.
        if(!restrictions.isEmpty()) {
            return new SmevSchemaAttribute(name, SmevSchemaPropertyType.RESTRICTION, required, pattern, caption, restrictions, property);
        } else {
            return new SmevSchemaAttribute(name, type, required, pattern, caption, restrictions, property);
        }
    }

    public SmevSchemaPropertyType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Unlike SmevSchemaProperty.setValue, this marks the owning property itself as well as its
        // ancestors, because the attribute's content belongs to that property.
        if(property != null) {
            property.setParentHasChildProperty(property);
        }
        this.value = value;
    }

    @Override
    public void setValue(Date date) {
        // Formats as four-digit year, two-digit month and two-digit day in the JVM's default time
        // zone, with no time part.
        setValue(new SimpleDateFormat("yyyy-MM-dd").format(date));
    }

    @Override
    public void setDateTime(Date date) {
        // Adds hours, minutes and seconds after a literal T, with no zone offset, in the default
        // time zone.
        setValue(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date)); 
    }

    @Override
    public SmevSchemaAttribute clone() {
        // Copies fields directly, so no ancestor flags are set, and leaves property null; the
        // restriction list object is shared with the original, not copied.
        SmevSchemaAttribute smevSchemaAttribute = new SmevSchemaAttribute();
        smevSchemaAttribute.name = name;
        smevSchemaAttribute.value = value;
        smevSchemaAttribute.required = required;
        smevSchemaAttribute.pattern = pattern;
        smevSchemaAttribute.caption = caption;
        smevSchemaAttribute.restriction = restriction;
        smevSchemaAttribute.type = type;
        return smevSchemaAttribute;
    }

    public boolean isRequired() {
        return required;
    }

    public String getPattern() {
        return pattern;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public List<String> getRestriction() {
        return restriction;
    }

    public SmevSchemaProperty getProperty() {
        return property;
    }

    public void setProperty(SmevSchemaProperty property) {
        this.property = property;
    }
}
