/*
 * Removes, in place, every entry whose name equals "Demo" ignoring case, and returns the same
 * list. Any exception is swallowed, and removals made before it are kept.
 */
package com.telvito;

import com.fenvozo.livestore.models.AppInfoModel;

import java.util.Iterator;
import java.util.List;

public class PlaylistFilter {

    public static List removeDemo(List in) {
        try {
            if (in == null) return in;
            Iterator it = in.iterator();
            while (it.hasNext()) {
                String nm = ((AppInfoModel.UrlModel) it.next()).getName();
                if (nm != null && nm.equalsIgnoreCase("Demo")) {
                    it.remove();
                }
            }
        } catch (Throwable t) {}
        return in;
    }
}
