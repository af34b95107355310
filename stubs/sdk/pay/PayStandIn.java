/*
 * Stand-in for the payment SDK (WeChat Pay) that SelPayWayActivity hands the prepay id to; no
 * payment SDK is named in the code and none can be had here. It records the prepay id and
 * answers unpaid, unless a test's own call set it to answer paid.
 */
package pay;

import android.app.Activity;

public final class PayStandIn {

    public interface Callback {
        void onResult(boolean paid);
    }

    /** The prepay id of the last pay(...) call; for tests to read. */
    public static String lastPrepayId;

    private static volatile boolean answerPaid = false;

    private PayStandIn() {
    }

    public static void pay(Activity activity, String prepayId, final Callback callback) {
        lastPrepayId = prepayId;
        final boolean paid = answerPaid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }

    /** For tests only: what the next payments answer; default false (unpaid). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }
}
