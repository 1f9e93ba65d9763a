package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Writes one extension entry whose value is a List, choosing the writer by the ordinal of the
 * descriptor's field type.
 */
public final class ExtensionWriter {
    // Writes the repeated extension with field number 202056002, dispatching on its declared field type
    public static void writeField(ya6 output, Map.Entry entry) throws w52 {
        hka fieldDescriptor = (hka) entry.getKey();
        doa defaultType = doa.DOUBLE;
        int ordinal = fieldDescriptor.b.ordinal();
        int i = 0;
        // Ordinals 4 and 13 both go to hna.A. Any ordinal above 17 writes nothing.
        switch (ordinal) {
            case 0:
                hna.v(202056002, (List) entry.getValue(), output, false);
                return;
            case 1:
                hna.z(202056002, (List) entry.getValue(), output, false);
                return;
            case 2:
                hna.B(202056002, (List) entry.getValue(), output, false);
                return;
            case 3:
                hna.g(202056002, (List) entry.getValue(), output, false);
                return;
            case 4:
                hna.A(202056002, (List) entry.getValue(), output, false);
                return;
            case 5:
                hna.y(202056002, (List) entry.getValue(), output, false);
                return;
            case 6:
                hna.x(202056002, (List) entry.getValue(), output, false);
                return;
            case 7:
                hna.t(202056002, (List) entry.getValue(), output, false);
                return;
            case 8:
                hna.e(202056002, (List) entry.getValue(), output);
                return;
            case 9:
                List list = (List) entry.getValue();
                // A null or empty list writes nothing. Otherwise the schema is looked up from the
                // first element's runtime class and used for every element, so all elements are
                // expected to share that class.
                if (list == null || list.isEmpty()) {
                    return;
                }
                List list2 = (List) entry.getValue();
                fna elementSchema = bna.c.a(list.get(0).getClass());
                wz8 defaultWriter = hna.a;
                if (list2 == null || list2.isEmpty()) {
                    return;
                }
                while (i < list2.size()) {
                    output.r(202056002, list2.get(i), elementSchema);
                    i++;
                }
                return;
            // Same as case 9 but each element goes through output.t instead of output.r.
            case 10:
                List list3 = (List) entry.getValue();
                if (list3 == null || list3.isEmpty()) {
                    return;
                }
                List list4 = (List) entry.getValue();
                fna elementSchema2 = bna.c.a(list3.get(0).getClass());
                wz8 defaultWriter2 = hna.a;
                if (list4 == null || list4.isEmpty()) {
                    return;
                }
                while (i < list4.size()) {
                    output.t(202056002, list4.get(i), elementSchema2);
                    i++;
                }
                return;
            case 11:
                hna.u(202056002, (List) entry.getValue(), output);
                return;
            case 12:
                hna.f(202056002, (List) entry.getValue(), output, false);
                return;
            case 13:
                hna.A(202056002, (List) entry.getValue(), output, false);
                return;
            case 14:
                hna.a(202056002, (List) entry.getValue(), output, false);
                return;
            case 15:
                hna.b(202056002, (List) entry.getValue(), output, false);
                return;
            case 16:
                hna.c(202056002, (List) entry.getValue(), output, false);
                return;
            case 17:
                hna.d(202056002, (List) entry.getValue(), output, false);
                return;
            default:
                return;
        }
    }
}
