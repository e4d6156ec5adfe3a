import com.fasterxml.jackson.databind.ObjectMapper;
import org.obnolix.xml.schemas.SmevBody;
import org.obnolix.xml.schemas.SmevSchemaProperty;
import org.obnolix.xml.schemas.SmevSchemaType;

// Prints the tree of an SMEV XSD's request or response as a SmevBody in JSON: PrintSchema <xsd> <REQUEST|RESPONSE>
public class PrintSchema {

    public static void main(String[] arguments) throws Exception {
        SmevBody smevBody = new SmevBody();
        smevBody.setXsdFilePath(arguments[0]);
        // valueOf needs the constant name exactly, so the second argument must be REQUEST or
        // RESPONSE in capitals; anything else throws.
        smevBody.setSmevSchemaProperty(SmevSchemaProperty.Builder.with(arguments[0], SmevSchemaType.valueOf(arguments[1])).build());
        System.out.println(new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(smevBody));
    }
}
