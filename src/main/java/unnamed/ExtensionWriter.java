/*
 * Serialises one map entry whose value is a list as repeated occurrences of field 202056002. The
 * declared type of the entry key chooses a SchemaUtil list writer for scalar, string and bytes
 * types. For the two cases with nested schemas, the schema is looked up once from the first
 * element's class and reused for every element. A null or empty list writes nothing in those two
 * cases.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class ExtensionWriter {
    // Writes the repeated extension with field number 202056002, dispatching on its declared field type
    public static void writeField(Writer output, Map.Entry entry) throws w52 {
        ExtensionDescriptor fieldDescriptor = (ExtensionDescriptor) entry.getKey();
        // Only the ordinal of the declared type is used, so these case numbers are tied to the
        // declaration order of the enum's constants.
        int ordinal = fieldDescriptor.type.ordinal();
        int i = 0;
        // Ordinals 4 and 13 both go to SchemaUtil.writeInt32List. Any ordinal above 17 writes nothing.
        switch (ordinal) {
            case 0:
                // The trailing false tells each scalar list writer not to use packed encoding, so
                // every element carries its own tag with field 202056002. The string and bytes
                // writers take no such flag.
                SchemaUtil.writeDoubleList(202056002, (List) entry.getValue(), output, false);
                return;
            case 1:
                SchemaUtil.writeFloatList(202056002, (List) entry.getValue(), output, false);
                return;
            case 2:
                SchemaUtil.writeInt64List(202056002, (List) entry.getValue(), output, false);
                return;
            case 3:
                SchemaUtil.writeUInt64List(202056002, (List) entry.getValue(), output, false);
                return;
            case 4:
                SchemaUtil.writeInt32List(202056002, (List) entry.getValue(), output, false);
                return;
            case 5:
                SchemaUtil.writeFixed64List(202056002, (List) entry.getValue(), output, false);
                return;
            case 6:
                SchemaUtil.writeFixed32List(202056002, (List) entry.getValue(), output, false);
                return;
            case 7:
                SchemaUtil.writeBoolList(202056002, (List) entry.getValue(), output, false);
                return;
            case 8:
                SchemaUtil.writeStringList(202056002, (List) entry.getValue(), output);
                return;
            case 9:
                List list = (List) entry.getValue();
                // This guard must come before list.get(0), which would throw on an empty list. All
                // elements are then written with the schema of the first element's class.
                if (list == null || list.isEmpty()) {
                    return;
                }
                List list2 = (List) entry.getValue();
                Schema elementSchema = Protobuf.INSTANCE.schemaFor(list.get(0).getClass());
                if (list2 == null || list2.isEmpty()) {
                    return;
                }
                // i starts at 0 from the shared declaration and is used only by whichever of case
                // 9 or case 10 runs.
                while (i < list2.size()) {
                    output.writeGroup(202056002, list2.get(i), elementSchema);
                    i++;
                }
                return;
            // Same as case 9 but each element goes through output.writeLengthDelimited instead of output.writeGroup.
            case 10:
                List list3 = (List) entry.getValue();
                if (list3 == null || list3.isEmpty()) {
                    return;
                }
                List list4 = (List) entry.getValue();
                Schema elementSchema2 = Protobuf.INSTANCE.schemaFor(list3.get(0).getClass());
                if (list4 == null || list4.isEmpty()) {
                    return;
                }
                while (i < list4.size()) {
                    output.writeLengthDelimited(202056002, list4.get(i), elementSchema2);
                    i++;
                }
                return;
            case 11:
                SchemaUtil.writeBytesList(202056002, (List) entry.getValue(), output);
                return;
            case 12:
                SchemaUtil.writeUInt32List(202056002, (List) entry.getValue(), output, false);
                return;
            case 13:
                SchemaUtil.writeInt32List(202056002, (List) entry.getValue(), output, false);
                return;
            case 14:
                SchemaUtil.writeSFixed32List(202056002, (List) entry.getValue(), output, false);
                return;
            case 15:
                SchemaUtil.writeSFixed64List(202056002, (List) entry.getValue(), output, false);
                return;
            case 16:
                SchemaUtil.writeSInt32List(202056002, (List) entry.getValue(), output, false);
                return;
            case 17:
                SchemaUtil.writeSInt64List(202056002, (List) entry.getValue(), output, false);
                return;
            default:
                return;
        }
    }
}
