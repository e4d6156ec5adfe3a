/*
 * Builds trees from person-info.xsd and checks structure, occurrence flags, facets and captions.
 * It also checks a JSON round trip inside SmevBody, ancestor marking when values are filled in,
 * date formatting, and cloning. Each test builds its own tree, so values set in one never reach
 * another.
 */
package org.obnolix.xml.schemas;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.obnolix.xml.schemas.SmevSchemaPropertyType.*;

class SmevSchemaPropertyTest {

    private static final String XSD_FILE_PATH = "src/test/resources/person-info.xsd";

    /**
     * Each call reads the file again into a fresh collection and returns a new, independent tree.
     */
    private static SmevSchemaProperty build(SmevSchemaType smevSchemaType) {
        return SmevSchemaProperty.Builder.with(XSD_FILE_PATH, smevSchemaType).build();
    }

    @Test
    void buildsRequestAndResponseTrees() {
        SmevSchemaProperty request = build(SmevSchemaType.REQUEST);
        assertEquals(List.of("Запрос сведений о лице", "urn://example/person-info/1.0.0"), List.of(request.getCaption(), request.getNamespace()));
        // The child indexes follow the order of the request's sequence: 0 is the person, 1 is a
        // date-time leaf and 2 is Document.
        SmevSchemaProperty person = request.getChild().get(0), document = request.getChild().get(2);
        assertSame(request, person.getParent());
        SmevSchemaProperty snils = person.getChild().get(0), birthDate = person.getChild().get(1), age = person.getChild().get(2);
        // The Java literal "\\d{11}" is the pattern \d{11}, taken from the nearest restriction on
        // Snils.
        assertEquals(List.of("Snils", "\\d{11}", "BirthDate", "Age"), List.of(snils.getName(), snils.getPattern(), birthDate.getName(), age.getName()));
        assertEquals(List.of(STRING, DATE, INTEGER, DATE_TIME), List.of(snils.getType(), birthDate.getType(), age.getType(), request.getChild().get(1).getType()));
        // Snils sits directly in the sequence. BirthDate and Age sit in a choice, and BirthDate
        // also has minOccurs 0.
        assertTrue(person.isComplexType() && snils.isRequired() && !snils.isChoice() && !birthDate.isRequired() && birthDate.isChoice() && age.isChoice());
        assertNull(age.getPattern());
        // An unbounded maxOccurs is reported as Integer.MAX_VALUE.
        assertEquals(List.of("Document", true, Integer.MAX_VALUE), List.of(document.getName(), document.isUnbounded(), document.getMaxOccurs()));
        SmevSchemaAttribute kind = document.getAttributes().get(0);
        // The enumeration keeps its schema order, and the attribute points back to the element
        // that owns it.
        assertEquals(List.of(RESTRICTION, List.of("PASSPORT", "OTHER"), true, document), List.of(kind.getType(), kind.getRestriction(), kind.isRequired(), kind.getProperty()));
        assertEquals(BOOLEAN, build(SmevSchemaType.RESPONSE).getChild().get(0).getType());
        // commons.xsd has no global element whose name ends in Request, so build throws.
        assertThrows(IllegalArgumentException.class, () -> SmevSchemaProperty.Builder.with("src/test/resources/commons.xsd", SmevSchemaType.REQUEST).build());
    }

    @Test
    void carriesTreeAsJsonInSmevBody() throws Exception {
        SmevBody smevBody = new SmevBody();
        smevBody.setXsdFilePath(XSD_FILE_PATH);
        smevBody.setSmevSchemaProperty(build(SmevSchemaType.REQUEST));
        smevBody.getSmevSchemaProperty().getChild().get(1).setValue("2026-12-11T09:05:07");
        ObjectMapper objectMapper = new ObjectMapper();
        String json = objectMapper.writeValueAsString(smevBody);
        // The default compact writer emits no spaces, so the test expects these two fields next to
        // each other.
        assertTrue(json.contains("\"complexType\":false,\"value\":\"2026-12-11T09:05:07\""));
        // Writing, reading back and writing again must give the same string.
        assertEquals(json, objectMapper.writeValueAsString(objectMapper.readValue(json, SmevBody.class)));
    }

    @Test
    void fillingInMarksAncestorsAndFormatsDates() {
        SmevSchemaProperty request = build(SmevSchemaType.REQUEST);
        SmevSchemaProperty person = request.getChild().get(0), document = request.getChild().get(2);
        person.getChild().get(0).setValue("12345678901");
        // Setting a leaf marks every ancestor up to the root. The sibling Document stays unmarked
        // until one of its own attributes is set.
        assertTrue(person.isHasChildProperty() && request.isHasChildProperty());
        assertFalse(document.isHasChildProperty());
        document.getAttributes().get(0).setValue("PASSPORT");
        assertTrue(document.isHasChildProperty());

        SmevSchemaProperty birthDate = person.getChild().get(1);
        SmevSchemaAttribute id = request.getAttributes().get(0);
        // GregorianCalendar months are zero-based, so 11 is December, giving 2026-12-11 09:05:07
        // in the default time zone.
        Date date = new GregorianCalendar(2026, 11, 11, 9, 5, 7).getTime();
        id.setValue(date);
        birthDate.setValue(date);
        assertEquals(List.of("2026-12-11", "2026-12-11"), List.of(birthDate.getValue(), id.getValue()));
        // Both types also take a date with time, which overwrites the earlier date-only value.
        birthDate.setDateTime(date);
        id.setDateTime(date);
        assertEquals(List.of("2026-12-11T09:05:07", "2026-12-11T09:05:07"), List.of(birthDate.getValue(), id.getValue()));
    }

    @Test
    void cloneRepeatsPropertyWithItsOwnSubtree() {
        SmevSchemaProperty request = build(SmevSchemaType.REQUEST);
        SmevSchemaProperty document = request.getChild().get(2), copy = document.clone();
        // The copy is inserted right after the original in the parent's child list, at index 3.
        assertEquals(List.of(document, copy), request.getChild().subList(2, 4));
        assertEquals(List.of(document.getNamespace(), Integer.MAX_VALUE), List.of(copy.getNamespace(), copy.getMaxOccurs()));
        SmevSchemaProperty copyNumber = copy.getChild().get(0);
        // The copied subtree and its attributes point to the copy, not to the original.
        assertEquals(List.of("Number", copy, copy), List.of(copyNumber.getName(), copyNumber.getParent(), copy.getAttributes().get(0).getProperty()));
        assertEquals(List.of(1, document, document), List.of(document.getChild().size(), document.getChild().get(0).getParent(), document.getAttributes().get(0).getProperty()));
        copyNumber.setValue("4510 123456");
        assertTrue(copy.isHasChildProperty());
        // Filling the copy leaves the original unmarked.
        assertFalse(document.isHasChildProperty());
        assertNull(request.clone().getParent());
    }
}
