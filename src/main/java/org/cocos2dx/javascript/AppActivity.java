/*
 * Hosts the game's GL view and bridges the JavaScript layer to Android and HMS services. Lifecycle
 * callbacks are passed on to SDKWrapper and the analytics agent. Static methods called from script
 * handle sign-in, payment, device queries and launching other apps, and results go back by
 * evaluating SDKS.SDKAndroid callbacks on the GL thread. Sign-in runs silent sign-in, then
 * interactive sign-in, then getCpToken, then getGamePlayer, which sets playerId and starts a timer
 * that polls gamePlayExtra; the first poll reports the login result. Payment runs Pay,
 * isSupportPay, buyProduct, handleBuyResult and payVerification, and purchase data waits in a
 * static list until confirmBuy consumes it.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.cocos.analytics.CAAgent;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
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
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.paytask.IapApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.fenvezo.hotfix.HotfixDownload;
import com.fenvezo.hotfix.HotfixPanel;
import com.sdk.util.Device;
import com.sdk.util.OpenUDID;
import com.sdk.util.RestartAppTool;
import com.yy.bzby.huawei.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every static bridge method reads the static appActivity, so none of them may run before onCreate
 * has assigned it; the most recently created instance wins.
 */
@SuppressWarnings("deprecation")
public class AppActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "MainActivity";
    // 定时查询玩家实名与成年状态的间隔
    private static final int HEARTBEAT_TIME = 1000 * 60 * 15;
    /**
     * Created in getGamePlayer on the thread running the player success listener; the timer thread
     * posts empty messages to it, so gamePlayExtra runs on that handler's looper rather than on
     * the timer thread.
     */
    private Handler handler;
    // 定时查询的计时器，登出和销毁时取消
    private Timer timer;
    // HMS SDK 是否已初始化
    private boolean hasInit = false;
    /**
     * Empty until getGamePlayer succeeds, and again after Logout. gameBegin, gameEnd, gamePlayExtra
     * and reportRoleInfo return early while it is empty, and Login skips sign-in once it is set.
     */
    private String playerId = "";
    /**
     * Holds the transactionId parsed from the GAMEBEGIN response; it is passed to
     * getPlayerExtraInfo, and gameEnd does nothing while it is null or empty.
     */
    private String sessionId = null;
    /**
     * Login-report state: 0 before any login, 1 once getGamePlayer succeeds or Login is called
     * with a player already set, 2 after a successful extra-info poll has sent OnLoginSuccess or
     * OnLoginFail. Only a poll that sees 1 reports login.
     */
    private int first = 0;

    // 登录授权
    private static AppActivity appActivity;
    /**
     * The three request codes 8888, 3333 and 6666 are how onActivityResult tells sign-in, purchase
     * and account-resolution results apart, so they must stay distinct.
     */
    private static final int SIGN_IN_INTENT = 8888;

    // IAP 支付
    private OkHttpClient client;
    private static final int BUY_CODE = 3333;
    private static final int PAYMENT_CODE = 6666;
    /**
     * Purchase JSON strings awaiting consumption. Entries are added by handleBuyResult and
     * queryMissOrderResult and removed when server verification fails or consumption succeeds. The
     * same string can be added more than once, and remove drops only the first equal entry.
     */
    private static List<String> inAppPurchaseDataList = new ArrayList<String>();
    public String cpOrderNumber;

    // 华为深度链接
    public static String appUrl = "";
    /**
     * Stays null until a launching or new intent carries a non-empty data URI; GetLinkData hands
     * it out once and then resets it to "".
     */
    public static String linkData = null;

    /**
     * Returns null until onCreate has run.
     */
    public static AppActivity instance() {
        return appActivity;
    }

    /**
     * Full-screen splash overlay added in onCreate; hideSplash only hides it and does not remove
     * it from the view tree.
     */
    private static ImageView sSplashBgImageView;

    /**
     * Uses appActivity, so it must run after onCreate sets it; FIT_XY stretches the drawable to
     * the window without keeping its aspect ratio.
     */
    private static void showSplash() {
        sSplashBgImageView = new ImageView(appActivity);
        sSplashBgImageView.setImageResource(R.drawable.splash);
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        appActivity.addContentView(sSplashBgImageView, params);
    }

    /**
     * Posted to the UI thread because views may only be changed there and bridge calls can arrive
     * from the GL thread; the null check covers launches where onCreate returned before
     * showSplash.
     */
    public static void hideSplash() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sSplashBgImageView != null) {
                    sSplashBgImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // Assigned straight after super so showSplash and every static bridge method that follows
        // can use it.
        appActivity = this;
        client = new OkHttpClient();
        // When the activity is not the task root, setup stops here: the splash, wrapper, hotfix
        // downloader, SDK init and link data are skipped, but appActivity and client are already
        // set. hasInit stays false, so onResume still runs hwSdkInit.
        if (!isTaskRoot()) {
            return;
        }
        showSplash();

        // The wrapper is initialised before SDKInit, and the splash is added before either, so it
        // covers the GL view while they start.
        SDKWrapper.getInstance().init(this);
        CAAgent.enableDebug(false);
        // SDKInit ends in hwSdkInit, which sets hasInit, so the first onResume does not initialise
        // the HMS services again.
        SDKInit();
        // A deep link on the launching intent becomes linkData; an empty URI string is ignored and
        // linkData keeps its previous value.
        Uri uri = getIntent().getData();
        if (null != uri) {
            if (uri.toString().length() > 0) {
                linkData = uri.toString();
                Log.e("Create Link Data", linkData);
            }
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Arguments are red, green, blue, alpha, depth and stencil bits: RGB565 colour, no alpha,
        // a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        // The wrapper keeps the same surface view that is returned to the engine.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView);

        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        // Analytics callbacks are only forwarded once CAAgent reports it is initialised; the same
        // guard is used in onPause and onDestroy.
        if (CAAgent.isInited()) {
            CAAgent.onResume(this);
        }
        Log.e(TAG, "onResume============");
        // Covers launches where onCreate returned early; after the first successful call hasInit
        // stays true and later resumes skip it.
        if (!hasInit) {
            hwSdkInit();
        }
        //显示浮标
        Games.getBuoyClient(this).showFloatWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        // The floating buoy shown in onResume is hidden here, so it appears only while the
        // activity is in the foreground.
        if (CAAgent.isInited()) {
            CAAgent.onPause(this);
        }
        //隐藏浮标
        Games.getBuoyClient(this).hideFloatWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
        if (CAAgent.isInited()) {
            CAAgent.onDestroy();
        }
        // Stops the heartbeat thread so it no longer posts gamePlayExtra messages after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wrapper sees every result before the request-code dispatch below.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);

        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data);
        } else if (requestCode == PAYMENT_CODE) {
            // Account resolution started by isSupportPay returns here; both parse results are
            // discarded and nothing here restarts the purchase.
            if (data != null) {
                //调用parseRespCodeFromIntent解析值，判断用户是否需要切换帐号
                IapClientHelper.parseRespCodeFromIntent(data);
                IapClientHelper.parseAccountFlagFromIntent(data);
            }
        } else if (requestCode == BUY_CODE) {
            // Cashier results from buyProduct are handled even when data is null; handleBuyResult
            // ignores that case.
            handleBuyResult(data);
        } else {
            Log.e(TAG, "unknown requestCode in onActivityResult");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);

        // A deep link delivered to the running activity replaces linkData; an empty URI string
        // leaves it unchanged.
        Uri uri = intent.getData();
        if (null != uri) {
            if (uri.toString().length() > 0) {
                linkData = uri.toString();
                Log.e("onNewIntent Link Data", linkData);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        // Paired with gameBegin in onStart; it does nothing until a player is signed in and a
        // session id has been received.
        gameEnd();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // The wrapper is notified before super.onStart, the reverse of the order used in onStop.
        SDKWrapper.getInstance().onStart();
        super.onStart();
        // Each return to the foreground opens a new player session, whose id replaces sessionId
        // when the response arrives.
        gameBegin();
    }

    private void SDKInit() {
        // The downloader is stored in a static field of HotfixPanel and bound to this activity.
        HotfixPanel.download = new HotfixDownload(this);
        hwSdkInit();
    }

    private void hwSdkInit() {
        // Called for its side effect of setting up analytics for this activity; the returned
        // instance is not kept.
        HiAnalytics.getInstance(appActivity);
        //初始化joservices的client
        JosAppsClient appsClient = JosApps.getJosAppsClient(this);
        appsClient.init();
        Log.i(TAG, "init success");
        // Set right after the client init and before the update check and trial setup, so an
        // exception in those later steps does not trigger another init on resume.
        hasInit = true;

        checkUpdate();

        //使用setGameTrialProcess接口设置试玩时长
        Games.getPlayersClient(appActivity).setGameTrialProcess(new GameTrialProcess() {
            @Override
            public void onTrialTimeout() {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trial expiry asks the script side to show its login prompt with this
                        // message.
                        Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnGoLogin('试玩时间已经结束，请重新登录。')");
                    }
                });
            }

            //试玩模式检测实名
            @Override
            public void onCheckRealNameResult(boolean isRealName) {
                // Only a non-real-name result reaches the script side; a real-name result is
                // ignored here and left to the periodic gamePlayExtra report.
                if (isRealName) {
                    return;
                } else {
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = new JSONObject();
                                data.put("isRealName", false);
                                data.put("age", false);
                                Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnGetRealNameInfoSuccess(" + data.toString() + ")");
                            } catch (Exception e) {
                                // If building the JSON fails, the callback is still sent, with no
                                // argument.
                                Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnGetRealNameInfoSuccess()");
                            }
                        }
                    });
                    return;
                }
            }
        });
    }

    public void checkUpdate() {
        // 调用更新接口，自动触发更新
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // Obtain the update status by using the status code returned from update APIs.
                    int status = intent.getIntExtra("status", 111);
                    // 使用从更新接口返回的错误码（可选）。
                    int rtnCode = intent.getIntExtra("failcause", 111);
                    String rtnMessage = intent.getStringExtra("failreason");
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");

                    ApkUpgradeInfo apkInfo = null;
                    // instanceof is false for null, so the dialog appears only when the intent
                    // carries upgrade info; the returned intent is used for nothing else.
                    if (info instanceof ApkUpgradeInfo)
                    {
                        apkInfo = (ApkUpgradeInfo)info;
                        JosApps.getAppUpdateClient(appActivity).showUpdateDialog(appActivity, apkInfo, false);
                    }
                    Log.i(TAG, "onUpdateInfo status: " + status + ", rtnCode: "
                            + rtnCode + ", rtnMessage: " + rtnMessage);
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int responseCode) {

            }

            @Override
            public void onUpdateStoreError(int responseCode) {

            }
        });
    }

    public static void Login() {
        Log.i(TAG, "signIn----:");
        // With a player already signed in, no new sign-in happens: first goes back to 1 so the
        // next poll, started here at once, reports login again using the stored token.
        if (!appActivity.playerId.equals("")) {
            appActivity.first = 1;
            appActivity.gamePlayExtra();
            return;
        }
        // Resets the retry budget that getCpToken spends when the server token request fails.
        appActivity.retryTimes = 3;
        /**
         * 获取账号登录信息，通过在json文件中对游戏进行配置scopeUrl，可以获取不同功能的信息
         * 1.当前使用的DEFAULT_AUTH_REQUEST_PARAM配置为默认的，即获取登录账号的用户信息，但无其他可选信息（好友、运动步数、游戏等信息）
         */
        AccountAuthParams mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                // 授权模式,如需获取授权码
                .setAuthorizationCode()
                .createParams();

        // 通过渠道服务创建华为账号登录的客户端
        AccountAuthService mAuthManager = AccountAuthManager.getService(appActivity, mAuthParam);
        // 发起静默登录，此种方式针对已经登录华为账号、并且完成授权的设备，不需要获取华为ID的基本信息
        Task<AuthAccount> task = mAuthManager.silentSignIn();
        // Silent sign-in succeeds only on devices already signed in and authorised; its
        // authorization code is exchanged for the server token.
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // 静默登录成功，获取登录结果authAccount，并通过authAccount,获取authorizeCode
                Log.i(TAG, "displayName:" + authAccount.getDisplayName());
                Log.i(TAG, "accountFlag:" + authAccount.getAccountFlag());
                appActivity.getCpToken(authAccount.getAuthorizationCode());
            }
        });
        // Only an ApiException falls back to interactive sign-in; any other failure ends the flow
        // with no callback to the script side.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    // 获取登录状态，Common error code参考HMSAccount
                    int status = ((ApiException) e).getStatusCode();
                    Log.i(TAG, "sign failed status:" + status);
                    signIn();
                }
            }
        });
    }

    /**
     * 调用华为sdk授权接口
     */

    private static void signIn() {
        /**
         * 以获取账号登录信息，通过在json文件中对游戏进行配置scopeUrl，可以获取不同功能的信息
         * 1.当前使用的DEFAULT_AUTH_REQUEST_PARAM_GAME配置，可以获取账号昵称、头像、游戏玩家信息、运动步数
         */
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .setAuthorizationCode()
                .createParams();
        // The game-scope parameters also request an authorization code, which handleSignInResult
        // passes to getCpToken just as the silent path does.
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(appActivity, authParams);

        // The result returns through onActivityResult with SIGN_IN_INTENT and goes on to
        // handleSignInResult.
        appActivity.startActivityForResult(service.getSignInIntent(), SIGN_IN_INTENT);
    }

    private void handleSignInResult(Intent data) {
        // A null intent returns with only a log line, so the script side gets no login callback in
        // that case.
        if (null == data) {
            Log.i(TAG, "signIn inetnt is null");
            return;
        }
        Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
        if (authAccountTask.isSuccessful()) {
            AuthAccount authAccount = authAccountTask.getResult();
            appActivity.getCpToken(authAccount.getAuthorizationCode());
        } else {
            // A failed auth task is treated as an ApiException; its status code is sent as text to
            // OnLoginFail.
            ApiException apiException = (ApiException) authAccountTask.getException();
            Log.e(TAG, "sign in failed:" + apiException.getStatusMessage());
            final String statusCode = String.valueOf(apiException.getStatusCode());
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnLoginFail('" + statusCode + "')");
                }
            });
        }
    }

    public void getCpToken(String serverAuthCode) {
        // The token request is run on the GL thread and blocks it until the HTTP call returns.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = appActivity.getLoginToken("", serverAuthCode);
                if (data == null) {
                    // Each retry posts another task, so with retryTimes at 3 there are up to four
                    // attempts before OnLoginFail is sent.
                    if (appActivity.retryTimes > 0) {
                        appActivity.retryTimes--;
                        Log.e(TAG, "getLoginToken error------");
                        getCpToken(serverAuthCode);
                    } else {
                        Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnLoginFail('getLoginToken error')");
                    }
                    return;
                }
                // optString yields "" when the key is missing, and that empty token is stored as
                // is.
                String token = data.optString("token");
                appActivity.saveToken(token);
                // The token is saved before getGamePlayer so gamePlayExtra can read it back with
                // getToken when it reports login.
                appActivity.getGamePlayer(token);
            }
        });
    }

    public void getGamePlayer(String cpToken) {
        // 获取玩家信息
        Games.getPlayersClient(appActivity).getGamePlayer(true)
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        Log.i(TAG, "display:" + player.getDisplayName()
                                + "\nplayerId:" + player.getPlayerId()
                                + "\nplayerLevel:" + player.getLevel()
                                + "\ntimestamp:" + player.getSignTs()
                                + "\nplayerSign:" + player.getPlayerSign()
                                + "\nopenId:" + player.getOpenId());
                        // Setting playerId opens the guards in gameBegin, gameEnd, gamePlayExtra
                        // and reportRoleInfo.
                        appActivity.playerId = player.getPlayerId();
                        // The GAMEBEGIN sent in onStart was skipped while playerId was empty, so
                        // the session starts here instead.
                        gameBegin();

                        /**
                         * 每隔HEARTBEAT_TIME调用一次接口，检查用户是否实名，和是否成年
                         */
                        first = 1;
                        // A new handler replaces the field on every successful player fetch;
                        // Handler() binds to the looper of the thread running this listener.
                        handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                gamePlayExtra();
                            }
                        };

                        //调用接口必须在主线程中进行
                        timer = new Timer();
                        //每隔HEARTBEAT_TIME调用一次接口，延迟时间为0
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                // Sending an empty message is enough, since handleMessage ignores
                                // its content and always calls gamePlayExtra.
                                handler.sendMessage(message);
                            }
                        }, 0, HEARTBEAT_TIME);

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only an ApiException produces OnLoginFail; any other failure ends the
                        // login with no callback.
                        if (e instanceof ApiException) {
                            String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                            Log.i(TAG, result);
                            appActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnLoginFail('getGamePlayer error')");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 查询玩家实名与成年状态，首次查询时通知登录结果
     */
    public void gamePlayExtra() {
        // Nothing is queried before getGamePlayer has set playerId.
        if (TextUtils.isEmpty(playerId)) {
            Log.i(TAG, "GetCurrentPlayer first.");
            return;
        }
        // sessionId can still be null here when the GAMEBEGIN response has not arrived yet.
        Games.getPlayersClient(this).getPlayerExtraInfo(sessionId)
                .addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                    @Override
                    public void onSuccess(PlayerExtraInfo extraInfo) {
                        //获取玩家附加游戏信息，注意处理返回值为null的异常
                        if (extraInfo != null) {
                            Log.i(TAG, "IsRealName: " + extraInfo.getIsRealName()
                                    + ", IsAdult: " + extraInfo.getIsAdult()
                                    + ", PlayerId: " + extraInfo.getPlayerId()
                                    + ", PlayerDuration: " + extraInfo.getPlayerDuration());
                            // first moves to 2 before the result is sent, so later polls skip this
                            // block; a null result or a failed poll leaves first at 1 and the next
                            // poll tries again.
                            if (first == 1) {
                                first = 2;
                                if (extraInfo.getIsAdult()) {
                                    // 认证是成年人
                                    String cpToken = appActivity.getToken();
                                    String openId = extraInfo.getOpenId();
                                    appActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject data = new JSONObject();
                                                data.put("openId", openId);
                                                data.put("authToken", cpToken);
                                                Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnLoginSuccess(" + data.toString() + ")");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // The exception message is concatenated without
                                                // quotes into the script call.
                                                Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnLoginFail(" + e.getMessage() + ")");
                                            }
                                        }
                                    });

                                } else {
                                    appActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Minors get OnLoginFail, but the real-name report
                                            // below is still sent.
                                            Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnLoginFail('本游戏禁止未成年登录')");
                                        }
                                    });
                                }

                            }
                            // Every successful poll, including the first, sends the current
                            // real-name and adult flags.
                            appActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject data = new JSONObject();
                                        data.put("isRealName", extraInfo.getIsRealName());
                                        data.put("age", extraInfo.getIsAdult());
                                        Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnGetRealNameInfoSuccess(" + data.toString() + ")");
                                    } catch (Exception e) {
                                        Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnGetRealNameInfoSuccess()");
                                    }
                                }
                            });
                        } else {
                            Log.i(TAG, "Player extra info is empty.");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed poll only logs; the timer keeps polling at the normal interval.
                        if (e instanceof ApiException) {
                            String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                            Log.i(TAG, result);
                        }
                    }
                });
    }

    /**
     * The stored token and the player id are cleared and the timer is cancelled before sign-out,
     * so a later Login signs in again. OnLogoutSuccess is sent on completion whether sign-out succeeded or not.
     */
    public static void Logout() {
        // Clearing the token also stops getLoginToken from sending an Authorization header on the
        // next sign-in.
        appActivity.saveToken("");
        appActivity.playerId = "";
        if (appActivity.timer != null) {
            appActivity.timer.cancel();
        }

        // These parameters lack the authorization-code request used by Login; they serve only to
        // obtain a service for signOut.
        AccountAuthParams mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .createParams();

        AccountAuthService mAuthManager = AccountAuthManager.getService(appActivity, mAuthParam);

        Task<Void> signOutTask = mAuthManager.signOut();

        // A complete listener fires on both success and failure, so OnLogoutSuccess is always sent
        // once the task ends.
        signOutTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.i(TAG, "signOut complete");
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnLogoutSuccess()");
                    }
                });
            }
        });
    }

    public static void reportRoleInfo(String jsonStr) {
        // Role data is only saved once a player id exists to attach it to.
        if (TextUtils.isEmpty(appActivity.playerId)) {
            Log.i(TAG, "GetCurrentPlayer first.");
            return;
        }
        Log.i(TAG, "=== reportRoleInfo");
        // 华为上报玩家信息
        try {
            JSONObject roleInfo = new JSONObject(jsonStr);
            // A missing "type" key throws before anything else is done; an "enterServer" event
            // runs the missed-order query before the role fields are read, so it still runs when a
            // later key is missing.
            if (roleInfo.getString("type").equals("enterServer")) {
                Log.i(TAG, "queryMissOrderResult ==== reportRoleInfo");
                queryMissOrderResult();
            }
            // The area sent is fixed at "20" for every role.
            String gameOrgId = "20";// 区域值
            // roleId and serverId are read only for the side effect that a missing key throws
            // JSONException and ends the method before anything is saved.
            roleInfo.getString("roleId");// 用户游戏角色ID
            String gameRank = roleInfo.getString("level");// 用户游戏角色的级别
            String gameRole = roleInfo.getString("roleName");// 用户游戏角色的名称
            roleInfo.getString("serverId");// 用户游戏区服的ID
            String gameServerName = roleInfo.getString("serverName");// 用户游戏区服的名称

            // This local client is the HMS players client and hides the OkHttp client field inside
            // this method.
            PlayersClient client = Games.getPlayersClient(appActivity);
            AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
            appPlayerInfo.area = gameOrgId;
            appPlayerInfo.rank = gameRank;
            appPlayerInfo.role = gameRole;
            // The server name is stored in the sociaty field of the player record.
            appPlayerInfo.sociaty = gameServerName;
            appPlayerInfo.playerId = appActivity.playerId;
            client.savePlayerInfo(appPlayerInfo).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                    //返回结果为空时的处理
                    Log.i(TAG, "save player info successfully ");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                        Log.i(TAG, result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void gameBegin() {
        // onStart calls this before a player exists, so the check makes early calls no-ops.
        if (TextUtils.isEmpty(playerId)) {
            Log.i(TAG, "GetCurrentPlayer first.");
            return;
        }
        UUID uuid = UUID.randomUUID();
        // This random id is local and hides the sessionId field; the field is later set from the
        // response, not from this value.
        String sessionId = uuid.toString();
        Games.getPlayersClient(this).submitPlayerEvent(playerId, sessionId, "GAMEBEGIN").addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String traceId) {
                if (traceId == null) {
                    Log.i(TAG, "jsonRequest is null");
                    return;
                }
                try {
                    JSONObject jsonRequest = new JSONObject(traceId);
                    // AppActivity.this is needed because the local sessionId hides the field
                    // inside this method.
                    AppActivity.this.sessionId = jsonRequest.getString("transactionId");
                    Log.i(TAG, "sessionId: " + AppActivity.this.sessionId);
                } catch (JSONException e) {
                    // On a parse failure the field keeps its previous session id.
                    Log.i(TAG, "parse jsonArray meet json exception");
                    return;
                }
                Log.i(TAG, "submitPlayerEvent traceId: " + traceId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                    Log.i(TAG, result);
                }
            }
        });
    }

    public void gameEnd() {
        if (TextUtils.isEmpty(playerId)) {
            Log.i(TAG, "GetCurrentPlayer first.");
            return;
        }
        // The session id is not cleared after GAMEEND, so repeated stops reuse it until the next
        // GAMEBEGIN response replaces it.
        if (TextUtils.isEmpty(sessionId)) {
            Log.i(TAG, "SessionId is empty.");
            return;
        }
        Games.getPlayersClient(this).submitPlayerEvent(playerId, sessionId, "GAMEEND").addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String traceId) {
                Log.i(TAG, "submitPlayerEvent traceId: " + traceId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                    Log.i(TAG, result);
                }
            }
        });
    }
    /*** 华为 IAP支付***/
    public static void Pay(final String json) {
        Log.e(TAG, "Pay----" + json);
        // The JSON must hold both "productId" and "cpOrderNumber"; a missing key or bad JSON sends
        // OnPayFail at once.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String productId = jsonObject.getString("productId");
            String cpOrderNumber = jsonObject.getString("cpOrderNumber");
            isSupportPay(productId, cpOrderNumber);
        } catch (JSONException e) {
            e.printStackTrace();
            PayFail();
        }
    }

    private static void PayFail() {
        // Every payment failure path ends in this one callback, which carries no reason.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnPayFail()");
            }
        });
    }

    //判断当前设备环境是否支持华为支付
    public static void isSupportPay(final String productId, final String cpOrderNumber) {
        // Checks the device's IAP environment before the purchase is started.
        Task<IsEnvReadyResult> task = Iap.getIapClient(appActivity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // 支持应用内支付，发起购买
                result.getAccountFlag();
                Log.e(TAG, "isSupportPay-支持应用内支付---");
                buyProduct(productId, cpOrderNumber);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    // For 60050 an account resolution is started under PAYMENT_CODE with no
                    // PayFail; if there is no resolution or it cannot be started, the script side
                    // gets no callback.
                    if (status.getStatusCode() == 60050) {//未登陆华为账号
                        Log.e(TAG, "isSupportPay-登录帐号---");
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(appActivity, PAYMENT_CODE);
                            } catch (IntentSender.SendIntentException exp) {

                            }
                        }
                    } else if (status.getStatusCode() == 60054) {//所在国家/地区不支持华为IAP支付
                        Log.e(TAG, "isSupportPay-不在华为IAP支持结算的国家或地区中---");
                        PayFail();
                    }
                } else {
                    Log.e(TAG, "isSupportPay-其他外部错误---");
                    PayFail();
                }
            }
        });
    }

    public static void getProductInfo(final String productId) {
        // Queries a single consumable product and only logs what comes back; nothing is sent to
        // the script side.
        List<String> list = new ArrayList<>();
        list.add(productId);
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(list);
        Task<ProductInfoResult> task = Iap.getIapClient(appActivity).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                List<ProductInfo> productList = result.getProductInfoList();
                Log.e(TAG, "getProductInfo----Sucess--->" + productList.size());
                for (int i = 0; i < productList.size(); i++) {
                    Log.e(TAG, "getProductInfo---ID--->" + productList.get(i).getProductId());
                    Log.e(TAG, "getProductInfo---NAME--->" + productList.get(i).getProductName());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "getProductInfo----" + returnCode + "-----" + e.toString());
                } else {
                    Log.e(TAG, "getProductInfo----" + e.toString());
                }
            }
        });
    }

    public static void buyProduct(final String productId, final String cpOrderNumber) {
        PurchaseIntentReq buyReq = new PurchaseIntentReq();
        buyReq.setProductId(productId);
        buyReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // The game's order number travels as the developer payload of the purchase.
        buyReq.setDeveloperPayload(cpOrderNumber);
        Task<PurchaseIntentResult> task = Iap.getIapClient(appActivity).createPurchaseIntent(buyReq);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // Without a resolution no cashier opens and no callback is sent; with one, the
                // outcome returns through onActivityResult with BUY_CODE.
                if (status.hasResolution()) {
                    try {
                        Log.e(TAG, "buyProduct-启动IAP返回的收银台页面---");
                        status.startResolutionForResult(appActivity, BUY_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        PayFail();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "buyProduct-onFailure---" + returnCode);
                } else {
                    Log.e(TAG, "buyProduct-其他外部错误---");
                }
                // Every failure to create the purchase intent ends in OnPayFail, whatever its
                // cause.
                PayFail();
            }
        });
    }

    private static void handleBuyResult(Intent data) {
        // A null result intent is ignored without any callback.
        if (data != null) {
            IapClient mClient = Iap.getIapClient(appActivity);
            PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_FAILED:
                // Both codes run the missed-order query, which can still verify and report a
                // purchase that went through, and also send OnPayFail.
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    queryMissOrderResult();// 查询丢单
                    PayFail();
                    break;
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    PayFail();
                    break;
                // On success the purchase is queued in the list before verification, so confirmBuy
                // can consume it once the script side acknowledges the order.
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    Log.e(TAG, "inAppPurchaseData---" + inAppPurchaseData);
                    Log.e(TAG, "inAppPurchaseDataSignature----" + inAppPurchaseDataSignature);
                    inAppPurchaseDataList.add(inAppPurchaseData);
                    appActivity.payVerification(inAppPurchaseData, inAppPurchaseDataSignature);// 上报服务器支付验证
                    break;
                // Any other return code is ignored with no callback.
                default:
                    break;
            }
        }
    }

    //支付有回调,查询丢单
    public static void queryMissOrderResult() {
        // Fetches every owned consumable purchase and sends each one to server verification, which
        // also reports it to the script side.
        Log.e(TAG, "queryMissOrderResult---");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(appActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                Log.e(TAG, "addOnSuccessListener---");
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The signature list is read by the same index as the data list, so the
                        // two must stay aligned.
                        String inAppSignature = result.getInAppSignature().get(i);
                        inAppPurchaseDataList.add(inAppPurchaseData);
                        appActivity.payVerification(inAppPurchaseData, inAppSignature);// 上报服务器支付验证
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            // The purchase state is only logged; every owned purchase is queued
                            // and verified whatever its state.
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            if (purchaseState == OrderStatusCode.ORDER_STATE_SUCCESS) {
                                Log.e(TAG, "queryMissOrderResult-->已成功支付");
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "queryMissOrderResult---" + returnCode);
                } else {
                    Log.e(TAG, "queryMissOrderResult-其他外部错误---");
                }
            }
        });
    }

    public void payVerification(final String purchase_data, final String signature) {
        // Runs on the GL thread and blocks it while the verification request is in flight.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(getServerInfoJson());
                    // Without an "sdk_pay_cb_hw" URL in the server info nothing is sent, no
                    // callback fires and the purchase stays queued.
                    if (data.has("sdk_pay_cb_hw")) {
                        String url = data.getString("sdk_pay_cb_hw");
                        Log.i(TAG, "url-->" + url);
                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                        JSONObject json = new JSONObject();
                        json.put("purchase_data", purchase_data);
                        json.put("signature", signature);
                        Log.i(TAG, json.toString());
                        RequestBody body = RequestBody.create(JSON, json.toString());
                        Request request = new Request.Builder().url(url).post(body).build();
                        Call call = client.newCall(request);
                        Response response = call.execute();
                        final String jsonStr = response.body().string();
                        Log.i(TAG, "payVerification-->" + jsonStr);
                        JSONObject jsonResult = new JSONObject(jsonStr);
                        String resultCode = jsonResult.getString("ret_code");
                        // On success the purchase stays in the list, waiting for confirmBuy to
                        // consume it.
                        if (resultCode.equals("3000")) {
                            // 支付成功订单验证 返回ret_code=3000,表示支付成功
                            JSONObject payResult = new JSONObject();
                            payResult.put("resultInfo", purchase_data);
                            Cocos2dxJavascriptJavaBridge.evalString("SDKS.SDKAndroid.OnPaySuccess(" + payResult.toString() + ")");
                        } else {
                            // A rejected purchase leaves the list so confirmBuy cannot consume it.
                            inAppPurchaseDataList.remove(purchase_data);
                            PayFail();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "payVerification jsonStr error!" + e.toString());
                    PayFail();
                }
            }
        });
    }

    public static void confirmBuy(String orderID, boolean bAdd) {
        // With nothing queued there is nothing to consume.
        if (null == inAppPurchaseDataList || inAppPurchaseDataList.isEmpty()) {
            return;
        }
        // The try sits outside the loop, so one unparsable entry stops the scan and later entries
        // are not checked.
        try {
            for (int i = 0; i < inAppPurchaseDataList.size(); ++i) {
                String inAppPurchaseData = inAppPurchaseDataList.get(i);
                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);//序列化
                String orderIDHw = inAppPurchaseDataBean.getOrderID();
                // Every queued entry whose order id matches is consumed, so a purchase queued
                // twice is consumed twice.
                if (orderIDHw.equals(orderID)) {
                    String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                    // Removal happens later in the success listener, so the loop does not change
                    // the list while iterating over it.
                    reportOrderComplete(purchaseToken, inAppPurchaseData);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Consuming tells IAP the item was delivered; a failure leaves the entry queued for a later
     * confirmBuy.
     */
    private static void reportOrderComplete(String purchaseToken, final String inAppPurchaseData) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(appActivity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // 消耗型商品已确认，从待确认列表移除
                inAppPurchaseDataList.remove(inAppPurchaseData);
                Log.e(TAG, "reportOrderComplete----");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "confirmBuy-onFailure---" + returnCode);
                } else {
                    Log.e(TAG, "confirmBuy-其他外部错误---");
                }
            }
        });
    }

    public static void ChangeOrientation(final int orientation) {
        appActivity.runOnUiThread(new Runnable() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void run() {
                // Only 2 selects portrait; any other value, such as 1 or 0, selects sensor
                // landscape.
                if (orientation == 2) {
                    appActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    appActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        });
    }

    public static void Error(String str) {
        // Script errors are passed on to the application class for logging.
        MyApplication.LogJSErr(str);
    }

    public static String getDeviceId_2() {
        // The same id is sent as client_id in getLoginToken.
        String s = OpenUDID.Get(instance());
        Log.e("Device id : ", s);
        return s;
    }

    public static String getDeviceModel() {
        // For example, brand "Acme" and model "X1" give "Acme X1".
        return android.os.Build.BRAND + " " + android.os.Build.MODEL;
    }

    public static int getMemorySize() {
        return Device.getMemorySize();
    }

    public static void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        AppActivity.instance().startActivity(intent);
    }

    public static String getUrl() {
        // Returns the stored value once and clears it, so a second call returns "" until it is set
        // again.
        if (appUrl == null) {
            appUrl = "";
        }
        String tmpAppUrl = appUrl;
        appUrl = "";
        return tmpAppUrl;
    }

    public static int getBattery() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing to updates.
        Intent batteryStatus = appActivity.registerReceiver(null, ifilter);
        // 当前电量
        int currentLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        return currentLevel;
    }

    public static int getNetState() {
        return Device.getNetState(appActivity);
    }

    public static String getPasteBoardContent() {
        return (Device.Paste(1000, appActivity));
    }

    public static void setPasteBoardContent(String text) {
        Device.setPasteBoardContent(text, appActivity);
    }

    public static void PullAppByPackageName(String packageName, String jsonStr) {
        // A null launch intent means the package is not launchable, and the method then does
        // nothing.
        Intent intent = appActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null != intent) {
            try {
                JSONObject data = new JSONObject(jsonStr);
                Iterator<String> sIterator = data.keys();
                // Each JSON key becomes a string extra; getString converts non-string values to
                // text.
                while (sIterator.hasNext()) {
                    String key = sIterator.next();
                    String param = data.getString(key);
                    intent.putExtra(key, param);
                }
            } catch (Exception e) {
                Log.e("PullApp", "jsonStr error!");
                Cocos2dxJavascriptJavaBridge.evalString("SystemBridge.Log(\"PullApp jsonStr error!\")");
            }

            // setFlags replaces any flags on the launch intent with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appActivity.startActivity(intent);
        }
    }

    public static void Vibrate(int milliseconds) {
        Vibrator vibrator = (Vibrator) appActivity.getSystemService(Context.VIBRATOR_SERVICE);

        // The int duration is widened to long milliseconds.
        vibrator.vibrate(milliseconds);
    }

    public static void Share(String text) {
        Intent intentSend = new Intent();
        intentSend.setAction(Intent.ACTION_SEND);
        intentSend.setType("text/plain");
        intentSend.putExtra(Intent.EXTRA_TEXT, text);
        appActivity.startActivity(Intent.createChooser(intentSend, "share"));
    }

    public static String GetImgPath() {
        // A private "images" folder under the app's internal files directory.
        File path = new File(appActivity.getFilesDir(), "images");
        if (!path.exists()) {
            try {
                path.mkdirs();
            } catch (Exception er) {
                Log.e("Share", er.getMessage());
                return null;
            }
        }
        // The trailing slash lets callers append a file name directly.
        return path.getAbsolutePath() + "/";
    }

    public static void ShareImg(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        File file = new File(path);
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // in a path that provider exposes.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(appActivity.getApplicationContext(), "com.lucky.fileprovider", file));

        appActivity.startActivity(Intent.createChooser(intent, "Share"));
    }


    public static boolean RestartApp(final int delay) {
        // The restart runs later on the GL thread, so true only means it was scheduled.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                RestartAppTool.restartApp(appActivity, delay);
            }
        });

        return true;
    }

    public static boolean IsInstallApp(String package_name) {
        List<PackageInfo> pinfoLst = appActivity.getPackageManager().getInstalledPackages(0);
        if (pinfoLst != null) {
            for (int i = 0; i < pinfoLst.size(); i++) {
                // Installed names are lowercased and matched by substring, so "com.example"
                // matches "com.example.game"; the argument itself is not lowercased.
                String pname = pinfoLst.get(i).packageName.toLowerCase();
                if (pname.indexOf(package_name) > -1) return true;
            }
        }
        return false;
    }

    public static boolean OpenApp(String package_name, String activity_name) {
        // An empty name or a package not found by IsInstallApp returns false before any intent is
        // built.
        if (package_name.isEmpty()) return false;
        if (!IsInstallApp(package_name)) return false;

        // With no activity name the package's launcher intent is used; otherwise the named
        // component is started in a new task.
        if (activity_name.isEmpty()) {
            Intent intent = appActivity.getPackageManager().getLaunchIntentForPackage(package_name);
            if (intent == null) return false;
            appActivity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(package_name, activity_name));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appActivity.startActivity(intent);
        }

        return true;
    }

    public static int CheckHotfix() {
        // These five methods delegate to HotfixPanel unchanged.
        return HotfixPanel.CheckHotfix();
    }

    public static String getServerInfoJson() {
        return HotfixPanel.getServerInfoJson();
    }

    public static String getPackageInfoJson() {
        return HotfixPanel.getPackageInfoJson();
    }

    public static String getResourceVersion() {
        return HotfixPanel.getResourceVersion();
    }

    public static boolean isNewHotfix() {
        return HotfixPanel.isNewHotfix();
    }

    public static void fillRealNameInfo() {

    }

    public JSONObject getLoginToken(String accountId, String accessToken) {
        // Performs a synchronous HTTP POST on the calling thread and returns the whole response
        // JSON only when ret_code is "1000"; a missing "sdk_login" URL, any other code or any
        // exception gives null.
        try {
            JSONObject data = new JSONObject(getServerInfoJson());
            if (data.has("sdk_login")) {
                String url = data.getString("sdk_login");
                Log.i(TAG, "url-->" + url);
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                JSONObject json = new JSONObject();
                json.put("login_type", 103);
                json.put("client_id", getDeviceId_2());
                JSONObject third_party_account = new JSONObject();
                third_party_account.put("type", "huawei");
                third_party_account.put("id", accountId);
                third_party_account.put("token", accessToken);
                json.put("third_party_account", third_party_account);
                RequestBody body = RequestBody.create(JSON, json.toString());
                Request.Builder request_builder = new Request.Builder();
                String token = getToken();
                // A previously saved token is sent as a Bearer header; an empty one is left out.
                if (!token.equals("")) {
                    request_builder.addHeader("Authorization", "Bearer " + token);
                }
                Request request = request_builder.url(url).post(body).build();
                Call call = client.newCall(request);
                Response response = call.execute();
                final String jsonStr = response.body().string();
                JSONObject jsonResult = new JSONObject(jsonStr);
                String resultCode = jsonResult.getString("ret_code");
                if (resultCode.equals("1000")) {
                    return jsonResult;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getLoginToken jsonStr error!" + e.toString());
        }
        return null;
    }

    public void saveToken(String token) {
        // commit writes synchronously, so a getToken call right after sees the new value.
        SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);//保存用户信息，如果获取到已经有就直接使用
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public String getToken() {
        // Returns "" when no token has been saved or after Logout cleared it.
        SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);//保存用户信息，如果获取到已经有就直接使用
        String token = sp.getString("token", "");
        return token;
    }
    
    public static void ShareLink(final String code, String des, String download_url, String title, String content, String icon_url, final String share_id) {
    }
    
    public static String GetLinkData() {
        // Returns the text "null" when no link has arrived; otherwise the link is handed out once
        // and replaced by "", so a second call returns "".
        if (null == linkData) {
            return "null";
        }
        String tmpAppUrl = linkData;
        linkData = "";
        return tmpAppUrl;
    }
    
    /**
     * Budget of extra getCpToken attempts, reset to 3 by each Login that goes through sign-in.
     */
    private int retryTimes = 3;

    /**
     * 动态权限申请结果
     *
     * @param requestCode  请求码
     * @param permissions  权限字符串数组
     * @param grantResults 请求结果整型数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Empty results return early, and no permission result is acted on.
        if (grantResults.length == 0) {
            return;
        }
    }

}
