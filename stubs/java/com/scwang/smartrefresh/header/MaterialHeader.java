// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh, header artifact), not the real
// library. It holds only what this app calls.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Spinning circle shown in the pulled-down area, in place of the default text header.
 */
public class MaterialHeader extends ProgressBar {

    public MaterialHeader(Context context) {
        super(context);
        // A platform spinner here; the library's MaterialHeader draws its own circle.
        setIndeterminate(true);
    }
}
