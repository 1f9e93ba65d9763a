/*
 * Exposes an Android Context through getContext and accepts one through attach.
 */
package unnamed;

import android.content.Context;

public interface ContextHolder {
    Context getContext();

    void attach(Context context);
}
