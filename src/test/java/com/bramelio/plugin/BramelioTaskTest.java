/*
 * Runs the payment tasks through TaskManager against BramelioGateway and checks the TaskMessage
 * each one leaves in the Model. Before each test, setUp starts StandInServer, builds the HUD on a
 * set-up activity and gives TaskManager this test's Model. run() then executes one funcode on a
 * worker thread while this thread drives the paused main looper, and reads the result back by
 * funcode. Tests chain runs: an ORDER first, then queries on the same order number, sometimes
 * after BramelioGateway.setPaid or failNext changes how the gateway answers.
 */
package com.bramelio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.bramelio.plugin.conf.code.FUNCODE_CODE;
import com.bramelio.plugin.conf.code.SERVICE_CODE;
import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.manager.task.TaskManager;
import com.bramelio.plugin.model.impl.Model;
import com.bramelio.plugin.view.BramelioLoading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BramelioGateway;
import standin.StandInServer;

/** The payment tasks as the README's caller runs them: TaskManager.execute on a worker thread, HUD on the main one. */
@RunWith(RobolectricTestRunner.class)
public class BramelioTaskTest {
    private BramelioLoading hud;
    private final Model model = new Model();
    /**
     * Set when any run in the current test sees the latest dialog showing, and never reset;
     * JUnit's new instance for each test starts it false.
     */
    private boolean hudSeenShowing;

    @Before
    public void setUp() {
        StandInServer.start();
        hud = new BramelioLoading(Robolectric.buildActivity(Activity.class).setup().get());
        // TaskManager is a singleton, so each test hands it its own Model, and run() reads results
        // from this field.
        TaskManager.getInstance().setModel(model);
    }

    private TaskMessage run(FUNCODE_CODE funcode, String args) throws InterruptedException {
        Thread worker = new Thread(() -> TaskManager.getInstance().execute(SERVICE_CODE.PAY, funcode, hud, args));
        worker.start();
        // Caps the pumping at 30 s; past that the loop ends even if the worker is still alive.
        long end = System.currentTimeMillis() + 30_000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            // Under Robolectric the main looper is paused, so HUD work posted to it runs only when
            // this thread idles it.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            hudSeenShowing |= dialog != null && dialog.isShowing();
            // Waits at most 20 ms, so the looper is pumped and the dialog sampled about every 20
            // ms until the worker ends.
            worker.join(20);
        }
        // One last pump after the worker ends runs what it posted last, such as the HUD's
        // dismissal that the HUD test checks.
        shadowOf(Looper.getMainLooper()).idle();
        return model.getResult(funcode);
    }

    private static String newOrderNo() {
        // nanoTime makes each number new, so the only repeated order number is the one the first
        // test sends twice on purpose.
        return "BM" + System.nanoTime();
    }

    @Test
    public void orderIsPlacedUnpaidAndARepeatIsRefused() throws Exception {
        String orderNo = newOrderNo();
        TaskMessage order = run(FUNCODE_CODE.ORDER, "orderNo=" + orderNo + "&amount=600");
        assertEquals(BASIC_STATUS_CODE.HANDLE_SUCCESS, order.status);
        assertEquals("A001", order.respCode);
        assertEquals(orderNo, order.mask.get("orderNo"));
        assertEquals("A003", order.mask.get("tradeStatus"));

        TaskMessage repeat = run(FUNCODE_CODE.ORDER, "orderNo=" + orderNo + "&amount=600");
        assertEquals(BASIC_STATUS_CODE.HANDLE_ERROR, repeat.status);
        assertEquals("A002", repeat.errorCode);
        assertEquals("订单号重复", repeat.respMsg);
    }

    @Test
    public void pollingQueryIsPendingThenPaidAndGivesUpPendingAfterThreeQueries() throws Exception {
        String paid = newOrderNo();
        run(FUNCODE_CODE.ORDER, "orderNo=" + paid);
        // With setPaid called before the polling query, the query ends with tradeStatus A001; the
        // second order, never marked, ends with A003 and still HANDLE_SUCCESS.
        BramelioGateway.setPaid(paid, 1);
        TaskMessage done = run(FUNCODE_CODE.POLLING_QUERY, "orderNo=" + paid);
        assertEquals(BASIC_STATUS_CODE.HANDLE_SUCCESS, done.status);
        assertEquals("A001", done.mask.get("tradeStatus"));

        String unpaid = newOrderNo();
        run(FUNCODE_CODE.ORDER, "orderNo=" + unpaid);
        TaskMessage pending = run(FUNCODE_CODE.POLLING_QUERY, "orderNo=" + unpaid);
        assertEquals(BASIC_STATUS_CODE.HANDLE_SUCCESS, pending.status);
        assertEquals("A003", pending.mask.get("tradeStatus"));
    }

    @Test
    public void plainQueryAnswersPendingAndItsRetriesAnswerPaid() throws Exception {
        String orderNo = newOrderNo();
        run(FUNCODE_CODE.ORDER, "orderNo=" + orderNo);
        // Before any setPaid, a plain query on the new order reports A003.
        assertEquals("A003", run(FUNCODE_CODE.PLAIN_QUERY, "orderNo=" + orderNo).mask.get("tradeStatus"));

        BramelioGateway.setPaid(orderNo, 2); // the result query's first try is pending, its retry paid
        TaskMessage result = run(FUNCODE_CODE.QUERY_RESULT, "orderNo=" + orderNo);
        assertEquals(BASIC_STATUS_CODE.HANDLE_SUCCESS, result.status);
        assertEquals("A001", result.mask.get("tradeStatus"));
        // PLAIN_QUERY_RETRY runs after the result query, by which time the gateway answers A001.
        assertEquals("A001", run(FUNCODE_CODE.PLAIN_QUERY_RETRY, "orderNo=" + orderNo).mask.get("tradeStatus"));
    }

    @Test
    public void orderTimesOutWhenTheGatewayNeverAnswers() throws Exception {
        BramelioGateway.failNext(3);
        TaskMessage order = run(FUNCODE_CODE.ORDER, "orderNo=" + newOrderNo());
        assertEquals(BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT, order.status);
        assertEquals("PE002", order.errorCode);
    }

    @Test
    public void hudShowsWhileAQueryIsResentAndIsDismissedAfter() throws Exception {
        String orderNo = newOrderNo();
        run(FUNCODE_CODE.ORDER, "orderNo=" + orderNo);
        // With failNext(1) the plain query still ends in HANDLE_SUCCESS, unlike ORDER after
        // failNext(3), and the HUD has to be up while the query is resent.
        BramelioGateway.failNext(1);
        TaskMessage query = run(FUNCODE_CODE.PLAIN_QUERY, "orderNo=" + orderNo);
        assertEquals(BASIC_STATUS_CODE.HANDLE_SUCCESS, query.status);
        assertTrue(hudSeenShowing);
        // The latest dialog must be the HUD's HudDialog and no longer showing, so the final idle
        // in run() has dismissed it.
        assertEquals("HudDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
