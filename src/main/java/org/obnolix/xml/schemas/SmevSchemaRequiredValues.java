/*
 * Two ways to fill a value from a Date: date only, or with time.
 */
package org.obnolix.xml.schemas;

import java.util.Date;

public interface SmevSchemaRequiredValues {

    void setValue(Date date);

    void setDateTime(Date date);
}
