/*
 * A shared click listener that does nothing, the default positive action in showWebDialog$default.
 */
package app.rating;

import android.content.DialogInterface;

public final class EmptyClickListener
        implements DialogInterface.OnClickListener {

    public static final EmptyClickListener instance = new EmptyClickListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
