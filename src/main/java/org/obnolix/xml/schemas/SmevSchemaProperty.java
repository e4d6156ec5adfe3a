/*
 * Models one node of a schema tree: an element with name, namespace, type, occurrence limits,
 * caption, pattern, an optional value, child nodes and attributes. Nodes link both ways, with
 * children held in the child list and each child pointing to its parent. Assigning a value to a
 * node or to one of its attributes walks up the parent chain and sets hasChildProperty on each
 * ancestor. Cloning copies a whole subtree, relinking copied children and attributes to their new
 * owners and attaching the copy to the chosen parent. The nested Builder hands an XSD path and
 * schema type to SmevSchemaPropertyBuilder.
 */
package org.obnolix.xml.schemas;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class SmevSchemaProperty implements SmevSchemaRequiredValues, Serializable {

    private boolean choice;
    private boolean required;
    private String namespace;
    private boolean unbounded;
    private String caption;
    private String name;
    /**
     * Set to true when any descendant node or attribute receives a value; nothing here ever resets
     * it to false.
     */
    private boolean hasChildProperty;
    @JsonIgnore
    private SmevSchemaProperty parent;
    private SmevSchemaPropertyType type;
    private String pattern;
    private int maxOccurs;
    SmevSchemaProperty() {}

    private List<SmevSchemaProperty> child = new ArrayList<>();
    private List<SmevSchemaAttribute> attributes = new ArrayList<>();
    private boolean complexType;
    private String value;

    public SmevSchemaProperty getParent() {
        return parent;
    }

    public void setParent(SmevSchemaProperty parent) {
        this.parent = parent;
    }

    public boolean isComplexType() {
        return complexType;
    }

    public List<SmevSchemaAttribute> getAttributes() {
        return attributes;
    }

    public void setComplexType(boolean complexType) {
        this.complexType = complexType;
    }
    public List<SmevSchemaProperty> getChild() {
        return child;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isUnbounded() {
        return unbounded;
    }

    public void setUnbounded(boolean unbounded) {
        this.unbounded = unbounded;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public SmevSchemaPropertyType getType() {
        return type;
    }

    public void setType(SmevSchemaPropertyType type) {
        this.type = type;
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Only the parent and its ancestors are flagged, not this node; a root node with no parent
        // flags nothing.
        if(getParent() != null) {
            setParentHasChildProperty(getParent());
        }
        this.value = value;
    }

    // Marks the given property and all its ancestors as having a filled child
    public void setParentHasChildProperty(SmevSchemaProperty smevSchemaProperty) {
        // Recurses one level per ancestor until it reaches a node whose parent is null; the
        // receiver object plays no part, only the argument's chain.
        smevSchemaProperty.setHasChildProperty(true);
        if(smevSchemaProperty.getParent() != null) {
            setParentHasChildProperty(smevSchemaProperty.getParent());
        }
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(Date date) {
        if(getParent() != null) {
            setParentHasChildProperty(getParent());
        }
        // Mirrors setValue(String), flagging ancestors first, but stores a date-only string in the
        // default time zone.
        this.value = new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Override
    public void setDateTime(Date date) {
        setValue(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date));
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public SmevSchemaProperty clone() {
        // Passing the current parent means the copy is appended to that same parent's children and
        // becomes a sibling of this node; a root node yields a detached copy.
        return clone(this.parent);
    }

    // Copies this property's subtree under the given parent, if any, which gets the copy as a child
    private SmevSchemaProperty clone(SmevSchemaProperty parent) {
        SmevSchemaProperty smevSchemaProperty = new SmevSchemaProperty();
        smevSchemaProperty.setChoice(this.choice);
        // Runs before setParent, so the parent is still null here and copying a value sets no
        // ancestor flags.
        smevSchemaProperty.setValue(this.value);
        smevSchemaProperty.setCaption(this.caption);
        smevSchemaProperty.setName(this.name);
        smevSchemaProperty.setRequired(this.required);
        smevSchemaProperty.setUnbounded(this.unbounded);
        smevSchemaProperty.setParent(parent);
        smevSchemaProperty.setPattern(this.pattern);
        smevSchemaProperty.setComplexType(this.complexType);
        smevSchemaProperty.setType(this.type);
        smevSchemaProperty.setNamespace(this.namespace);
        smevSchemaProperty.setMaxOccurs(this.maxOccurs);
        // Each child's clone call attaches its copy to the new node's child list, so child order
        // and the whole subtree are reproduced recursively.
        this.child.forEach(childProperty -> childProperty.clone(smevSchemaProperty));
        // Attribute clones come back without an owner, so the next line points each one at the new
        // node.
        smevSchemaProperty.attributes = this.attributes.stream().map(SmevSchemaAttribute::clone).collect(Collectors.toList());
        smevSchemaProperty.attributes.forEach(attribute -> attribute.setProperty(smevSchemaProperty));
        if(parent != null) {
            // The copy is appended at the end of the parent's child list, after the node's
            // existing siblings.
            parent.getChild().add(smevSchemaProperty);
        }
        return smevSchemaProperty;
    }

    public int getMaxOccurs() {
        return maxOccurs;
    }

    public void setMaxOccurs(int maxOccurs) {
        this.maxOccurs = maxOccurs;
    }

    public boolean isHasChildProperty() {
        return hasChildProperty;
    }

    public void setHasChildProperty(boolean hasChildProperty) {
        this.hasChildProperty = hasChildProperty;
    }

    public static class Builder {
        public static SmevSchemaPropertyBuilder with(String xsdFilepath, SmevSchemaType smevSchemaType){
            // Passes the path and the type taken from the schema type straight to a new
            // SmevSchemaPropertyBuilder.
            return new SmevSchemaPropertyBuilder(xsdFilepath, smevSchemaType.getType());
        }
    }
}
