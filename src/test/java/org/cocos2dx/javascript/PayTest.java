/*
 * Drives payments through AppActivity against the test IapClient. Outcomes are read from the
 * script lines GameTestBase captures, counting OnPayFail and OnPaySuccess calls, and from
 * MainActivity log lines. pay starts a gem60 checkout and answers its screen with RESULT_OK.
 * IapClient's own switches (payNextCheckout, setEnvStatus, reset) decide whether that checkout
 * ends paid, cancelled, owned or failing. Tests that reach the server's verification run
 * checkHotfix first.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends GameTestBase {
    static final String PAY_FAIL = "SDKS.SDKAndroid.OnPayFail()";
    /**
     * Only the start of the success call; its argument is a JSON object whose resultInfo string
     * holds the purchase data.
     */
    static final String PAY_SUCCESS = "SDKS.SDKAndroid.OnPaySuccess(";

    /**
     * Counts captured script lines with the prefix, so a second or third result can be told apart
     * from the first.
     */
    static long count(String prefix) {
        return script().stream().filter(l -> l.startsWith(prefix)).count();
    }

    static long mainLogs(String prefix) {
        return logs("MainActivity").stream().filter(l -> l.startsWith(prefix)).count();
    }

    /** Pay for gem60 through the checkout screen; answers the screen's request code. */
    int pay() {
        AppActivity.Pay("{\"productId\":\"gem60\",\"cpOrderNumber\":\"cp-1\"}");
        // IapClient's task listeners run later on the main thread, so the checkout screen is
        // waited for.
        waitFor("the checkout", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_OK is sent even for an unpaid checkout, because IapClient decides the outcome
        // from its own state.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        return screen.requestCode;
    }

    /** A paid, signed checkout that the server verifies. */
    void payAndVerify() {
        checkHotfix();
        // Signed, because an unsigned purchase is refused by the server, as the refusal test
        // shows.
        IapClient.payNextCheckout(true);
        pay();
        waitFor("the verification", () -> scriptGot(PAY_SUCCESS));
    }

    /** The purchase that the script was told of. */
    static JSONObject paidPurchase() throws Exception {
        String line = script().stream().filter(l -> l.startsWith(PAY_SUCCESS)).findFirst().get();
        // For OnPaySuccess({...}) the prefix and the final ")" are cut, leaving {...}, whose
        // resultInfo string is parsed as the purchase.
        return new JSONObject(new JSONObject(line.substring(PAY_SUCCESS.length(), line.length() - 1)).getString("resultInfo"));
    }

    static String paidOrderId() throws Exception {
        return new InAppPurchaseData(paidPurchase().toString()).getOrderID();
    }

    @Test
    public void cancelledCheckoutFails() {
        // 3333 is the request code of the checkout screen. Without payNextCheckout the checkout
        // ends cancelled.
        assertEquals(3333, pay());
        waitFor("the result", () -> scriptGot(PAY_FAIL));
        assertFalse(scriptGot(PAY_SUCCESS));
    }

    @Test
    public void paidCheckoutIsVerifiedByTheServer() throws Exception {
        payAndVerify();
        assertEquals("cp-1", paidPurchase().getString("developerPayload"));
        assertFalse(scriptGot(PAY_FAIL));
    }

    @Test
    public void purchaseRefusedByTheServerFailsAndLeavesThePendingList() throws Exception {
        checkHotfix();
        // Unsigned, so the server refuses it, yet IapClient keeps the purchase owned.
        IapClient.payNextCheckout(false);
        pay();
        waitFor("the verification", () -> scriptGot(PAY_FAIL));
        assertFalse(scriptGot(PAY_SUCCESS));
        // the store still owns it: a missed-order query finds it, and the server refuses it again
        AppActivity.queryMissOrderResult();
        // The second OnPayFail comes from the missed-order query finding the same unconsumed
        // purchase.
        waitFor("the second refusal", () -> count(PAY_FAIL) == 2);
    }

    @Test
    public void payWithoutProductIdFails() {
        AppActivity.Pay("{\"cpOrderNumber\":\"cp-1\"}");
        waitFor("the result", () -> scriptGot(PAY_FAIL));
        // Without a productId no checkout screen is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void environmentErrorsFollowTheirCode() {
        // 60050 opens the account screen with request code 6666 and reports no failure. 60054 has
        // no screen and fails at once.
        IapClient.setEnvStatus(60050);
        AppActivity.Pay("{\"productId\":\"gem60\",\"cpOrderNumber\":\"cp-1\"}");
        waitFor("the account screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6666, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        assertFalse(scriptGot(PAY_FAIL));

        IapClient.setEnvStatus(60054);
        AppActivity.Pay("{\"productId\":\"gem60\",\"cpOrderNumber\":\"cp-1\"}");
        waitFor("the result", () -> scriptGot(PAY_FAIL));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void missedOrdersAreVerifiedAgainAndAnOwnedProductFails() {
        payAndVerify();
        AppActivity.queryMissOrderResult();
        // The verified purchase is still unconsumed, so the missed-order query reports it again,
        // giving two successes.
        waitFor("the missed order", () -> count(PAY_SUCCESS) == 2);

        // gem60 is still owned: the checkout fails, and owned purchases are queried once more
        pay();
        // The third success comes from the owned-purchase query that follows ORDER_PRODUCT_OWNED.
        waitFor("the owned result", () -> scriptGot(PAY_FAIL) && count(PAY_SUCCESS) == 3);
    }

    @Test
    public void confirmBuyConsumesThePurchaseOnce() throws Exception {
        payAndVerify();
        String orderId = paidOrderId();
        // The first call consumes the purchase. The second logs no further completion, and the
        // later query still reports nothing new, leaving one success.
        AppActivity.confirmBuy(orderId, true);
        waitFor("the consume", () -> mainLogs("reportOrderComplete----") == 1);
        AppActivity.confirmBuy(orderId, true);
        AppActivity.queryMissOrderResult();
        waitFor("the query", () -> mainLogs("addOnSuccessListener---") == 1);
        assertEquals(1, mainLogs("reportOrderComplete----"));
        assertEquals(1, count(PAY_SUCCESS));
    }

    @Test
    public void failedConsumeKeepsThePurchaseForALaterCall() throws Exception {
        payAndVerify();
        IapClient.reset(); // the store no longer knows the purchase
        AppActivity.confirmBuy(paidOrderId(), true);
        // The consume fails with 60052, product not owned.
        waitFor("the failure", () -> mainLogs("confirmBuy-onFailure---60052") == 1);
        // A second call reaching the store again shows the failed consume did not drop the
        // purchase.
        AppActivity.confirmBuy(paidOrderId(), true);
        waitFor("the retry", () -> mainLogs("confirmBuy-onFailure---60052") == 2);
    }

    @Test
    public void productInfoIsReadAndLogged() {
        AppActivity.getProductInfo("gem60");
        waitFor("the product list", () -> logs("MainActivity").contains("getProductInfo---ID--->gem60"));
        // IapClient returns one product per requested id, so one product is counted.
        assertTrue(logs("MainActivity").contains("getProductInfo----Sucess--->1"));
    }
}
