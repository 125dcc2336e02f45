/*
 * Stand-in for the HMS in-app purchase client (billing is not rebuilt here). It answers unpaid:
 * a checkout ends cancelled and nothing is owned, unless a test's own call to payNextCheckout
 * makes the next checkout paid. A paid purchase stays owned until it is consumed, and a checkout
 * for a product still owned ends with ORDER_PRODUCT_OWNED. A test's own call to setEnvStatus makes
 * the environment check fail with that code (60050 comes with the sign-in screen to resolve it).
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.paytask.IapApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IapClient {
    public static final class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
    }

    public static final String ACTION_CHECKOUT = "com.huawei.hms.iap.CHECKOUT";

    // purchase token -> {purchase data, signature}
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static int envStatus;
    private static boolean payNext;
    private static boolean signNext;
    private static PurchaseIntentReq checkout;

    public static synchronized void setEnvStatus(int statusCode) {
        envStatus = statusCode;
    }

    /** The next checkout is paid; an unsigned purchase comes with an empty signature. */
    public static synchronized void payNextCheckout(boolean signed) {
        payNext = true;
        signNext = signed;
    }

    public static synchronized void reset() {
        owned.clear();
        envStatus = 0;
        payNext = false;
        checkout = null;
    }

    public synchronized Task<IsEnvReadyResult> isEnvReady() {
        if (envStatus == 0) {
            return Task.success(new IsEnvReadyResult());
        }
        Intent resolution = envStatus == 60050 ? new Intent(AccountAuthManager.ACTION_SIGN_IN) : null;
        return Task.failure(new IapApiException(new Status(envStatus, "environment not ready", resolution)));
    }

    /**
     * Every requested id comes back as a product named by its id. HMS instead returns only
     * products configured for the app.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        for (String id : req.getProductIds()) {
            list.add(new ProductInfo(id));
        }
        return Task.success(new ProductInfoResult(list));
    }

    public synchronized Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        checkout = req;
        Intent screen = new Intent(ACTION_CHECKOUT).putExtra("productId", req.getProductId());
        return Task.success(new PurchaseIntentResult(new Status(0, "success", screen)));
    }

    /** The outcome of the last checkout screen that was opened. */
    public synchronized PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // The data intent is ignored in this stub, unlike HMS, which reads the result carried in
        // that intent. Here the answer comes from the request kept by the last
        // createPurchaseIntent.
        PurchaseIntentReq req = checkout;
        checkout = null;
        if (req == null) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, null, null);
        }
        try {
            for (String[] purchase : owned.values()) {
                if (new JSONObject(purchase[0]).getString("productId").equals(req.getProductId())) {
                    return new PurchaseResultInfo(OrderStatusCode.ORDER_PRODUCT_OWNED, null, null);
                }
            }
            if (!payNext) {
                return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null, null);
            }
            payNext = false;
            String token = UUID.randomUUID().toString();
            String purchaseData = new JSONObject()
                    .put("orderId", "order-" + UUID.randomUUID())
                    .put("purchaseToken", token)
                    .put("productId", req.getProductId())
                    .put("developerPayload", req.getDeveloperPayload())
                    .put("purchaseState", 0)
                    .toString();
            // This is a bare SHA-256 hex digest, not the RSA signature HMS produces.
            String signature = signNext ? sign(purchaseData) : "";
            owned.put(token, new String[]{purchaseData, signature});
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, purchaseData, signature);
        } catch (JSONException e) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, null, null);
        }
    }

    public synchronized Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        return Task.success(new OwnedPurchasesResult(data, signatures));
    }

    public synchronized Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (owned.remove(req.getPurchaseToken()) == null) {
            // 60052: the product is not owned
            return Task.failure(new IapApiException(new Status(60052, "product not owned", null)));
        }
        return Task.success(new ConsumeOwnedPurchaseResult());
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
