/*
 * Checks the refusals of MiroZaSDK's payment call, using PayJobsTest's pay and choose helpers. It
 * covers a payment before login, a second payment while one is open, and a missing bill number
 * while the log is on. noPayDialog confirms that a refused call opened no pay dialog.
 */
package com.miroza;

import static com.miroza.ui.dialog.PayJobsTest.choose;
import static com.miroza.ui.dialog.PayJobsTest.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.miroza.data.PayInfo;
import com.miroza.ui.dialog.BKPayDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The checks the payment call makes before any pay screen opens. */
public class PaymentCallTest extends GameTestBase {

    private static boolean noPayDialog() {
        // Looks at every dialog shown so far, not just the one showing now, so a dialog opened and
        // then closed still counts.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof BKPayDialog);
    }

    @Test
    public void paymentBeforeLoginIsRefused() {
        initGame();
        assertEquals("Please call login first", pay(activity, "B-1").message);
        assertTrue(noPayDialog());
    }

    /** Refused while one runs; allowed again once that one has its answer. */
    @Test
    public void aSecondPaymentWhileOneRunsIsRefused() {
        initGame();
        registerAndLogin("twice0001", "secret123");
        Result<String> first = pay(activity, "T-1");
        BKPayDialog dialog = choose(0);
        // The second payment is refused at once while the first one's dialog is open.
        assertEquals("Do not call payment repeatedly", pay(activity, "T-2").message);
        click(dialog, "act_pay_back");
        // The back button answers the first payment with "cancel", and that frees the next
        // payment.
        assertEquals("cancel", first.message);
        pay(activity, "T-3");
        // The third payment opens a new dialog object, not the closed one.
        assertNotSame(dialog, waitForDialog(BKPayDialog.class));
    }

    /** MyApp turns the log on, and with it the SDK's own checks of the game's calls. */
    @Test
    public void withTheLogOnAPaymentWithoutABillNumberIsRefused() {
        initGame();
        registerAndLogin("nobill001", "secret123");
        // Subject, amount and product are set, but no bill number; the setter name is kept as
        // written.
        PayInfo noBill = new PayInfo().setSubject("100 gems").setAmount("4.99").setProducatId("gems100");
        // With the log on, the missing bill number throws from the call itself, before any dialog.
        assertThrows(IllegalArgumentException.class, () -> MiroZaSDK.getInstance().payment(activity, noBill, new Result<>()));
        assertTrue(noPayDialog());
    }
}
