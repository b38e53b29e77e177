/*
 * Click handler that opens the dialog's url through ScreenUtil; dialog must be set before the
 * first click.
 */
package com.miroza.ui.dialog;

import android.view.View;

import com.miroza.util.ScreenUtil;

class OpenUrlClickListener implements View.OnClickListener {
    BKBaseDialog dialog;

    @Override
    public void onClick(View v) {
        ScreenUtil.openLink(dialog.getContext(), dialog.url);
    }
}
