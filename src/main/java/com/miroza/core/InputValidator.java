/*
 * Checks user-entered account, password, email and verification-code text against fixed rules. On
 * each failure it shows a modal tip dialog, with a message looked up by resource name, and returns
 * false. Every check returns true when the input passes, so callers can chain checks with && and
 * stop at the first failure, which keeps it to one dialog per chained call. The EditText variants
 * read the widget's text and use the widget's Context for both the string lookup and the dialog.
 * showTip is the single place all checks build that dialog.
 */
package com.miroza.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.miroza.ui.dialog.BKTipDialog;
import com.miroza.util.ResourceHelper;

public class InputValidator {
    public static boolean checkPwdFromEdit(int type, EditText editText) {
        return checkPwdLength(editText.getContext(), type, editText.getText().toString());
    }

    /**
     * Type 0 selects the account rule (at least 8 characters, message "miroza_account_small"); any
     * other type selects the password rule (at least 6, "miroza_pwd_small"). For example, type 1
     * with "abc12" (5 characters) shows the tip and returns false.
     */
    public static boolean checkPwdLength(Context context, int type, String input) {
        String resName;
        int minLength;
        if (type == 0) {
            resName = "miroza_account_small";
            minLength = 8;
        } else {
            resName = "miroza_pwd_small";
            minLength = 6;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so a null input shows the tip
        // instead of throwing.
        if (TextUtils.isEmpty(input) || input.length() < minLength) {
            showTip(context, ResourceHelper.getString(context, resName));
            return false;
        }
        return true;
    }

    public static boolean checkEmail(Context context, String input) {
        if (TextUtils.isEmpty(input)) {
            showTip(context, ResourceHelper.getString(context, "miroza_input_email_and_acount"));
            return false;
        }
        return true;
    }

    public static boolean checkPwdMatch(Context context, String input, String confirm) {
        // input must be non-null because equals is called on it; a null confirm simply counts as a
        // mismatch.
        if (input.equals(confirm)) {
            return true;
        }
        showTip(context, ResourceHelper.getString(context, "miroza_pwd_defferent"));
        return false;
    }

    public static boolean checkPwdPair(EditText editText, EditText confirmEditText) {
        // Short-circuit order: password length, then confirmation length, then equality, so only
        // the first failing check shows a dialog. Both fields use type 1 (at least 6 characters),
        // and by the time checkPwdMatch runs the first text is known to be non-empty.
        return checkPwdLength(editText.getContext(), 1, editText.getText().toString()) &&
                checkPwdLength(confirmEditText.getContext(), 1, confirmEditText.getText().toString()) &&
                checkPwdMatch(editText.getContext(), editText.getText().toString(), confirmEditText.getText().toString());
    }

    /**
     * Checks presence only; the exact-length rule is in checkCodeLength.
     */
    public static boolean checkCodeEmpty(Context context, String input) {
        if (TextUtils.isEmpty(input)) {
            showTip(context, ResourceHelper.getString(context, "miroza_input_code"));
            return false;
        }
        return true;
    }

    public static boolean checkCodeLength(Context context, String input) {
        // The code must be exactly 6 characters, so "12345" and "1234567" both fail with the
        // "miroza_pwd_error" message.
        if (TextUtils.isEmpty(input) || input.length() != 6) {
            showTip(context, ResourceHelper.getString(context, "miroza_pwd_error"));
            return false;
        }
        return true;
    }

    /**
     * Each call creates and shows a new dialog with the "miroza_dialog_title" title; nothing here
     * dismisses earlier ones.
     */
    public static void showTip(Context context, String message) {
        BKTipDialog tipDialog = new BKTipDialog(context,
                ResourceHelper.getString(context, "miroza_dialog_title"),
                message);
        tipDialog.show();
    }


}
