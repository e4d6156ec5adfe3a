/*
 * Reads one XSD file and turns the global element for a request or a response into a tree of
 * SmevSchemaProperty nodes with their attributes. build picks the root element, and buildProperty
 * and addChildren then call each other recursively, down through complex types and their nested
 * particle groups. Leaf types and attribute types are reduced to a SmevSchemaPropertyType plus the
 * nearest pattern and enumeration by walking restriction bases. Base types named by QName are
 * looked up in the schemaCollection field, which build fills, so build must run before any of that
 * walk.
 */
package org.obnolix.xml.schemas;

import org.apache.ws.commons.schema.*;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import javax.xml.XMLConstants;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SmevSchemaPropertyBuilder {

    private final String xsdFilePath;
    private final String type;
    private XmlSchemaCollection schemaCollection;

    SmevSchemaPropertyBuilder(String xsdFilePath, String type) {
        this.xsdFilePath = xsdFilePath;
        this.type = type;
    }

    // Imports resolve relative to the file; a collection refuses a schema read twice
    public SmevSchemaProperty build() {
        schemaCollection = new XmlSchemaCollection();
        InputSource xsdSource = new InputSource(new File(xsdFilePath).toURI().toString());
        // The first global element whose name ends with the wanted suffix becomes the root, in the
        // order the collection's element map yields them; the root gets no parent and is not a
        // choice member.
        for (XmlSchemaElement element : schemaCollection.read(xsdSource).getElements().values()) {
            if (element.getName().endsWith(type)) {
                return buildProperty(element, null, false);
            }
        }
        throw new IllegalArgumentException("No global element ending with " + type + " in " + xsdFilePath);
    }

    private SmevSchemaProperty buildProperty(XmlSchemaElement element, SmevSchemaProperty parent, boolean choice) {
        // A ref is resolved to its target for name, namespace, caption and type, but minOccurs and
        // maxOccurs are read from the referring element, since those belong to the particle.
        XmlSchemaElement declaredElement = element.isRef() ? element.getRef().getTarget() : element;
        SmevSchemaProperty property = new SmevSchemaProperty();
        property.setName(declaredElement.getName());
        property.setNamespace(declaredElement.getQName().getNamespaceURI());
        property.setCaption(caption(declaredElement));
        property.setRequired(element.getMinOccurs() > 0);
        property.setUnbounded(element.getMaxOccurs() == Long.MAX_VALUE);
        // Unbounded occurs comes back as Long.MAX_VALUE and is clamped to int, so an unbounded
        // element reports 2147483647.
        property.setMaxOccurs((int) Math.min(element.getMaxOccurs(), Integer.MAX_VALUE));
        property.setChoice(choice);
        property.setParent(parent);
        if (declaredElement.getSchemaType() instanceof XmlSchemaComplexType complexType) {
            property.setComplexType(true);
            addChildren(property, complexType.getParticle(), false);
            for (XmlSchemaAttributeOrGroupRef attributeItem : complexType.getAttributes()) {
                // Only direct attribute declarations become attributes; other items in the list
                // add nothing.
                if (attributeItem instanceof XmlSchemaAttribute attribute) {
                    SimpleTypeFacets facets = new SimpleTypeFacets(attribute.getSchemaType());
                    property.getAttributes().add(SmevSchemaAttribute.build(attribute.getName(), facets.type,
                            attribute.getUse() == XmlSchemaUse.REQUIRED, facets.pattern, caption(attribute), facets.enumeration, property));
                }
            }
        } else {
            // A null schema type skips the facet walk and leaves the leaf as STRING.
            SimpleTypeFacets facets = new SimpleTypeFacets(declaredElement.getSchemaType());
            property.setType(facets.type);
            property.setPattern(facets.pattern);
        }
        return property;
    }

    /**
     * Groups are flattened into the parent's child list in schema order. Choice marks only its
     * direct element items; a sequence nested in a choice resets the flag. For example,
     * sequence{Snils, choice{BirthDate, Age}} gives Snils false and the other two true. Particles
     * of any other kind add no child.
     */
    private void addChildren(SmevSchemaProperty parent, Object particle, boolean choice) {
        if (particle instanceof XmlSchemaElement element) {
            parent.getChild().add(buildProperty(element, parent, choice));
        } else if (particle instanceof XmlSchemaSequence sequence) {
            sequence.getItems().forEach(item -> addChildren(parent, item, false));
        } else if (particle instanceof XmlSchemaChoice choiceGroup) {
            choiceGroup.getItems().forEach(item -> addChildren(parent, item, true));
        } else if (particle instanceof XmlSchemaAll all) {
            all.getItems().forEach(item -> addChildren(parent, item, false));
        }
    }

    /**
     * Returns the trimmed text of every markup node of the first documentation item, or null when
     * there is no annotation or no documentation.
     */
    private static String caption(XmlSchemaAnnotated annotated) {
        if (annotated.getAnnotation() == null) {
            return null;
        }
        for (XmlSchemaAnnotationItem item : annotated.getAnnotation().getItems()) {
            if (item instanceof XmlSchemaDocumentation documentation) {
                StringBuilder text = new StringBuilder();
                NodeList markup = documentation.getMarkup();
                for (int index = 0; index < markup.getLength(); index++) {
                    text.append(markup.item(index).getTextContent());
                }
                return text.toString().trim();
            }
        }
        return null;
    }

    // Walks a simple type down its bases to an XML Schema built-in, keeping the nearest pattern and enumeration
    private class SimpleTypeFacets {

        private SmevSchemaPropertyType type = SmevSchemaPropertyType.STRING;
        private String pattern;
        private final List<String> enumeration = new ArrayList<>();

        SimpleTypeFacets(XmlSchemaType schemaType) {
            while (schemaType instanceof XmlSchemaSimpleType simpleType) {
                if (simpleType.getQName() != null && XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(simpleType.getQName().getNamespaceURI())) {
                    type = builtInType(simpleType.getName());
                    return;
                }
                if (!(simpleType.getContent() instanceof XmlSchemaSimpleTypeRestriction restriction)) {
                    return;
                }
                // The flag is taken before the facet loop, so enumeration values come from a
                // single restriction: the nearest one that has any.
                boolean enumerated = !enumeration.isEmpty();
                for (XmlSchemaFacet facet : restriction.getFacets()) {
                    if (facet instanceof XmlSchemaPatternFacet && pattern == null) {
                        pattern = facet.getValue().toString();
                    } else if (facet instanceof XmlSchemaEnumerationFacet && !enumerated) {
                        enumeration.add(facet.getValue().toString());
                    }
                }
                // An inline base is used directly; otherwise the base is looked up by QName, and a
                // failed lookup ends the loop with type still STRING.
                schemaType = restriction.getBaseType() != null ? restriction.getBaseType()
                        : schemaCollection.getTypeByQName(restriction.getBaseTypeName());
            }
        }

        private SmevSchemaPropertyType builtInType(String name) {
            return switch (name) {
                case "date" -> SmevSchemaPropertyType.DATE;
                case "dateTime" -> SmevSchemaPropertyType.DATE_TIME;
                case "boolean" -> SmevSchemaPropertyType.BOOLEAN;
                case "decimal", "float", "double" -> SmevSchemaPropertyType.DECIMAL;
                // A case-insensitive match on the name's ending, so "positiveInteger",
                // "unsignedShort" and "int" map to INTEGER, while "time" or "token" map to STRING.
                default -> name.matches("(?i).*(integer|int|long|short|byte)") ? SmevSchemaPropertyType.INTEGER
                        : SmevSchemaPropertyType.STRING;
            };
        }
    }
}
