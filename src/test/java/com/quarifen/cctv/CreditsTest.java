/*
 * Robolectric tests for buying credits and the payment and expense history screens, driven through
 * the activities and checked against the backend's responses. Each test gets a user from the
 * inherited loggedInUser helper and starts screens with start. Payments go through
 * payThroughAddCredits with one of the amount radio buttons, and backend queries then confirm what
 * was recorded. The history screens fill their lists later than they start, so list checks first
 * wait for an adapter and then for layout, which makes rows readable with getChildAt.
 */
package com.quarifen.cctv;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.quarifen.cctv.activities.AddCreditsActivity;
import com.quarifen.cctv.activities.ExpensesHistoryActivity;
import com.quarifen.cctv.activities.PaymentsHistoryActivity;
import com.quarifen.cctv.activities.WebViewActivity;
import com.quarifen.cctv.models.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreditsTest extends AppTestCase {

    /**
     * Returns the payments list only once it has an adapter and has been laid out, so callers can
     * read row views straight away.
     */
    private static RecyclerView awaitList(PaymentsHistoryActivity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter is attached some time after the activity starts, so it is polled for rather
        // than read at once.
        await(() -> list.getAdapter() != null);
        return laidOut(list);
    }

    @Test
    public void amountChoicesSetTheFieldTotalButtonAndCharge() throws Exception {
        User user = loggedInUser(true);
        AddCreditsActivity screen = start(AddCreditsActivity.class, null);
        // Before any choice, the button shows the default amount of 999.
        assertEquals("Pay Rs. 999", text(screen, R.id.buttonAddCredits));
        ((RadioButton) screen.findViewById(R.id.radioButton1)).setChecked(true);
        assertEquals("750", text(screen, R.id.editTextAmount));
        assertEquals("Total payment of Rs. 750", text(screen, R.id.textViewTotal));
        ((RadioButton) screen.findViewById(R.id.radioButton2)).setChecked(true);
        assertEquals("1500", text(screen, R.id.editTextAmount));
        assertEquals("Pay Rs. 1500", text(screen, R.id.buttonAddCredits));

        // Pays the 1500 option. The backend then reports 30 leads of balance and one history row
        // with payment and credits both 1500.
        payThroughAddCredits(R.id.radioButton2);
        String balance = backend("get_balance", "user_id", user.getUser_id());
        assertTrue(balance, balance.contains("\"lead_balance\":\"30\""));
        String history = backend("payment_history", "user_id", user.getUser_id());
        assertTrue(history, history.contains("\"payment_amount\":\"1500\",\"credits\":\"1500\""));
        // After a payment the login response no longer carries an empty expire_date, so the
        // payment also set a subscription end.
        assertFalse(backend("login", "phone", user.getPhone()).contains("\"expire_date\":\"\""));
    }

    @Test
    public void unpaidCheckoutToastsAndSendsNothing() throws Exception {
        User user = loggedInUser(true);
        AddCreditsActivity screen = start(AddCreditsActivity.class, null);
        // Clicking pay with no completed payment must fail locally with a toast.
        screen.findViewById(R.id.buttonAddCredits).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment error please try again"));
        // The sleep and main-looper idle let any delayed follow-up work run, so the checks below
        // see its effect, if any.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        // The history endpoint still answers with the empty "No Data" form, so nothing reached the
        // backend.
        assertEquals("{\"code\":400,\"msg\":\"No Data\",\"data\":\"\"}", backend("payment_history", "user_id", user.getUser_id()));
    }

    @Test
    public void historyLinksAndTerms() {
        AddCreditsActivity screen = start(AddCreditsActivity.class, null);
        // Each click queues an intent, and getNextStartedActivity takes them off in order, so each
        // is read just after its click.
        screen.findViewById(R.id.buttonPaymentHistory).performClick();
        assertEquals(PaymentsHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.buttonExpenseHistory).performClick();
        assertEquals(ExpensesHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.textViewTC).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());

        // Starts the terms page with the exact captured intent, so the loaded URL must equal its
        // currentLink extra.
        WebViewActivity page = start(WebViewActivity.class, terms);
        assertEquals(terms.getStringExtra("currentLink"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void paymentHistoryListsThePayments() throws Exception {
        loggedInUser(true);
        payThroughAddCredits(R.id.radioButton1);
        RecyclerView list = awaitList(start(PaymentsHistoryActivity.class, null));
        assertEquals(1, list.getAdapter().getItemCount());
        // The row shows the 750 payment with "Rs." before it and its credits with " Credits" after
        // it.
        assertEquals("Rs. 750", text(list.getChildAt(0), R.id.textViewAmount));
        assertEquals("750 Credits", text(list.getChildAt(0), R.id.textViewCredits));
        // Only the "pay_" prefix of the payment reference is fixed, so only that is checked.
        assertTrue(text(list.getChildAt(0), R.id.textViewReference).startsWith("pay_"));
    }

    @Test
    public void emptyHistoriesToastAndClose() throws Exception {
        loggedInUser(true);
        // With no payments recorded, the screen shows a toast and finishes itself. The expenses
        // screen below does the same.
        PaymentsHistoryActivity payments = start(PaymentsHistoryActivity.class, null);
        awaitToast("No Payments Found Yet");
        assertTrue(payments.isFinishing());
        ExpensesHistoryActivity expenses = start(ExpensesHistoryActivity.class, null);
        awaitToast("No Expenses Found Yet");
        assertTrue(expenses.isFinishing());
    }

    @Test
    public void expenseHistoryListsTheBoughtLeads() throws Exception {
        User user = loggedInUser(true);
        payThroughAddCredits(R.id.radioButton1);
        // The lead is bought directly through the backend after a 750 payment, so the expense list
        // has exactly one row to show.
        backend("buy_lead", "user_id", user.getUser_id(), "lead_id", "1");
        ExpensesHistoryActivity screen = start(ExpensesHistoryActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
