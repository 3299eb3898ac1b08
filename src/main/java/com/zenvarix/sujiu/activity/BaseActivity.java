/*
 * Base activity that sends HTTP requests, tracks them by message id, dispatches their results, and
 * offers shared helpers for dialogs, photo picking and cropping, logout and image loading. A
 * request goes like this: the caller fills requestMsg, request(id) checks the network and login,
 * shows a loading dialog and runs an HttpAsyncTask with this activity as listener, and the task
 * reports back through onResponse or onError. onResponse sends expired-token replies to the
 * personal tab, passes successful or whitelisted replies to handle, which subclasses override, and
 * shows any other error. Both callbacks clear the task and dismiss that id's dialog. Navigation
 * reads static state on TabHostActivity and MyCenterInfoActivity.group, so those must be set
 * before these paths run.
 */
package com.zenvarix.sujiu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvarix.sujiu.MainApp;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRix;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.dialog.ZenvaRixDialog;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.user.UserInfo;
import com.zenvarix.sujiu.network.HttpAsyncTask;
import com.zenvarix.sujiu.network.HttpListener;
import com.zenvarix.sujiu.network.image.ImageCache;
import com.zenvarix.sujiu.network.image.ImageFetcher;
import com.zenvarix.sujiu.network.image.Utils;
import com.zenvarix.sujiu.utils.HttpUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.LoadingDialog;
import com.zenvarix.sujiu.view.TopTitleView;
import com.zenvarix.sujiu.viewInterface.TopTitleViewObserver;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All Activity inherit me ,I handle web requests , reconnections .
 */
@SuppressLint({"UseSparseArrays"})
public class BaseActivity extends FragmentActivity implements HttpListener, TopTitleViewObserver {
    private static String TAG = "ZenvaRixTest - BaseActivity";
    // Holds only the most recently started task, so a second request replaces the first.
    // onResponse and onError set it to null, and the loading dialog's dismiss listener cancels
    // whatever task it refers to at that moment.
    protected HttpAsyncTask mHttpAsyncTask;
    protected List<NameValuePair> mParams;
    private String[] items;
    protected Drawable mPhotoDrawable;
    private Dao dao;
    private List<ShopCarProductsEntity> mItems;
    // Maps a message id to its progress: request stores HTTP_STATUS_REQUESTED, onResponse stores
    // HTTP_STATUS_RESPONSED, and handle then stores HTTP_STATUS_HANDLE. A successful reply
    // therefore ends as HANDLE, and an error reply stays at RESPONSED.
    protected Map<Integer, Integer> mHttpStatusMap;
    // Loading dialogs keyed by message id, so each response closes its own dialog even when
    // several requests overlap.
    protected Map<Integer, LoadingDialog> mDialogMap;
    /**
     * Constants
     */
    protected static final String DEFAULT_PROVINCE = "江苏";
    protected static final String DEFAULT_CITY = "南京";
    protected static final String DEFAULT_AREA = "";

    // Static texts read by showZenvaRixDialog and its helpers. They must be set before that call,
    // and they stay set for later dialogs until changed.
    public static String _DialogTitleText;
    public static String _Dialog1btnText;
    public static String _Dialog2btnText;
    public static String _DialogMessage;
    protected UserInfo user;
    // The Message a caller builds before calling request. It is passed to the task as its
    // parameter, and onResponse resets it to null.
    protected Message requestMsg = null;
    // Passed to every HttpAsyncTask this activity creates.
    private int timeout = 3000;
    private static boolean isShowingReloginDialog = false;
    protected JSONObject obj;
    protected TextView mFinishRegisteAlert;
    protected ImageFetcher mImageFetcher;
    protected TopTitleView mTitleView;
    protected String mTitleText;
    protected String mShowPageFlag;
    protected int mShowPageIntFlag;
    // Static, so it refers to whichever BaseActivity subclass was created last.
    private static Context mContext;
    protected Map<String, String> tempMap;
    protected Map<String, String> ViewtempMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("httpUrl-time-BaseActivity", "onCreate"
                + (System.currentTimeMillis() - ZenvaRixIndexActivity.time));
        // Must run before a subclass calls setContentView, because requestWindowFeature throws
        // once content has been added.
        prohibitHorizontalScreen();
        mContext = this;
        MyApplication.getInstance().addActivity(this);
        mHttpStatusMap = new HashMap<Integer, Integer>();
        mDialogMap = new HashMap<Integer, LoadingDialog>();
        // 当前登录用户 (登录时由 UserInfo 交给 MainApp), 测试界面用它的手机号、token 等发请求
        user = MainApp.mainApp.getUserInfo();
    }

    public void prohibitHorizontalScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // cancelable is not read here. The loading dialog is always made non-cancelable. On a failed
    // network check the method returns before any status is stored, so no task, dialog or map
    // entry is created.
    public void request(final int msgId, boolean noDialog, boolean cancelable) {

        if (!HttpUtils.isNetworkActive(this)) {
            showToast(MainApp.mainApp.getResources().getString(
                    R.string.common_network_exception));
            return;
        }

        // This entry is stored before the login check, so a user request made without a stored
        // user still records REQUESTED.
        mHttpStatusMap.put(msgId, ConstantsZenvaRix.HTTP_STATUS_REQUESTED);

        // Callers must set requestMsg before calling this for a user request, because the token is
        // added to its data bundle. Without a stored user no loading dialog is shown.
        if (Utils.isUserRequest(msgId)) {
            if (!Preferences.hasUser()) {
                reloginUnLogin();
                return;
            }
            requestMsg.getData().putString("token", Preferences.getToken());
        }

        if (!noDialog) {
            final LoadingDialog mLoadingDialog;
            // Inside the MyCenterInfoActivity group the dialog is built on the hosting parent
            // activity rather than on this embedded child.
            if (this.getParent() instanceof MyCenterInfoActivity) {
                mLoadingDialog = new LoadingDialog(this.getParent(),
                        R.style.dialog_white);
            } else {
                mLoadingDialog = new LoadingDialog(BaseActivity.this,
                        R.style.dialog_white);
            }
            mLoadingDialog.setCancelable(false);
            // cancel(false) lets a running task finish its current work but marks it cancelled.
            // Because the callbacks null the task before dismissing, a normal dismissal finds null
            // and cancels nothing.
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mHttpAsyncTask != null) {
                        mHttpAsyncTask.cancel(false);
                    }
                }
            });
            mLoadingDialog.show();
            // Only requests that show a dialog get an entry. With noDialog true, get(msgId) in the
            // callbacks returns null.
            mDialogMap.put(msgId, mLoadingDialog);
        }

        // This activity is both the context and the HttpListener that receives onResponse, onError
        // and onProgress. The proxy decision is made once, when the task is created.
        mHttpAsyncTask = new HttpAsyncTask(this, msgId, timeout,
                needSetProxy(), this);
        Log.d("httpUrl-time-BaseActivity",
                "请求数据-execute()-"
                        + (System.currentTimeMillis() - ZenvaRixIndexActivity.time));

        // The thread-pool executor lets requests run in parallel instead of queuing them on
        // AsyncTask's default serial executor.
        mHttpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                requestMsg);
    }

    /***
     * 自定义文字提示
     *
     * @param showAlertFalg
     */
    protected void showFinishAlert(boolean showAlertFalg) {
        if (showAlertFalg) {
            mFinishRegisteAlert.setVisibility(View.VISIBLE);
        } else {
            mFinishRegisteAlert.setVisibility(View.GONE);
        }
    }

    protected int getPageFlag(String showPageFlag) {
        // The comparison ignores case, so "register_user" also maps to REISTERUSER. Any other
        // value, null included, gives FORGETPWD.
        return ("Register_User".equalsIgnoreCase(showPageFlag)) ? ConstantsZenvaRixUI.REISTERUSER : ConstantsZenvaRixUI.FORGETPWD;
    }

    protected void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                .show();
    }

    // One static dialog reference shared by all activities. Each call to showZenvaRixDialog
    // replaces it, and the button listeners dismiss whatever it holds when clicked.
    static ZenvaRixDialog mYHDialog;

    /**
     * 自定义对话框
     *
     * @param conext
     * @param btnCount
     */
    public static void showZenvaRixDialog(Context conext, int btnCount) {

        // Any btnCount other than the two constants shows nothing. The two-button case falls
        // through into default, which only breaks.
        switch (btnCount) {
            case ConstantsZenvaRixUI.DIALOG_ONE_BTN:
                oneBtnDialog(conext, btnCount);
                break;
            case ConstantsZenvaRixUI.DIALOG_TWO_BTN:
                twoBtnDialog(conext, btnCount);
            default:
                break;
        }

    }

    /**
     * 创建2个按钮的对话框
     *
     * @param conext
     * @param btnCount
     */
    private static void twoBtnDialog(Context conext, int btnCount) {
        mYHDialog = new ZenvaRixDialog(conext, 0, btnCount);
        setDialogTitile(_DialogTitleText);
        mYHDialog.setCustomMessage(_DialogMessage)
                .setPositiveButton(_Dialog1btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mYHDialog.dismiss();
                    }
                }).setNegativeButton(_Dialog2btnText, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mYHDialog.dismiss();
            }
        });

        mYHDialog.show();
    }

    /**
     * 创建1个按钮的对话框
     *
     * @param conext
     * @param btnCount
     */
    private static void oneBtnDialog(Context conext, int btnCount) {
        mYHDialog = new ZenvaRixDialog(conext, 0, btnCount);
        setDialogTitile(_DialogTitleText);
        mYHDialog.setCustomMessage(_DialogMessage);
        mYHDialog.setPositiveButton(_Dialog1btnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYHDialog.dismiss();
            }
        });
        mYHDialog.show();
    }

    /**
     * 修改弹出窗标题
     */
    private static void setDialogTitile(String titleText) {

        // A null or empty title leaves the dialog's own default title in place.
        if (titleText != null
                && !("".equalsIgnoreCase(titleText))
                && (mYHDialog != null)) {
            mYHDialog.setTitleTxt(titleText);
        }

    }

    /**
     * 保留double精度
     *
     * @param dou
     * @return
     */
    protected String doubleToStrKeepTwo(double dou) {
        String result = StrUtil.doubleToStringKeepTwoDigits(dou);
        return result;
    }

    /**
     * 验证密码
     *
     * @param newPwd
     * @return
     */
    protected boolean validatePwd(String newPwd) {

        // The checks run in order: empty input is rejected before length() is called, then the
        // length must be 6 to 20 inclusive, so a 5-character value fails and a 20-character value
        // passes, and only then does StrUtil.validatePwd check the content.
        return !(StrUtil.isNull(newPwd)) &&
                (newPwd.length() <= 20) &&
                (newPwd.length() >= 6) &&
                (StrUtil.validatePwd(newPwd));

    }

    /**
     * 拨打客服电话和跳转到外部网页
     */
    protected void callServicePhoneWeb(String action, String numberAdd) {
        // The caller chooses both the action and the URI, for example a dial action with a tel:
        // URI or a view action with a web address. startActivity throws ActivityNotFoundException
        // if no app handles that pair.
        Intent goIntent = new Intent();
        goIntent.setAction(action);
        goIntent.setData(Uri.parse(numberAdd));
        startActivity(goIntent);
    }

    /**
     * 更新用户头像
     */
    protected void updateUserPhoto() {
        // 选择查找的方式
        String localPhoto = getResources().getString(
                R.string.zenvarix_user_info_selected_local_photo);
        String takePhoto = getResources().getString(
                R.string.zenvarix_user_info_take_photo);
        // Array order decides the click index in showPhotoDialog: 0 is the gallery and 1 is the
        // camera.
        items = new String[]{localPhoto, takePhoto};
        // 展示从本地获取或者照相的对话框
        showPhotoDialog();
    }

    /**
     * 展示从本地获取或者照相的对话框
     */
    private void showPhotoDialog() {
        new AlertDialog.Builder(BaseActivity.this)
                .setTitle(getString(R.string.zenvarix_user_info_set_photo))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result comes back through onActivityResult, with IMAGE_REQUEST_CODE
                        // for the gallery and CAMERA_REQUEST_CODE for the camera.
                        switch (which) {
                            case 0:
                                /*
                                 * 从相册中选取
								 */
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setType("image/*"); // 设置文件类型
                                intentFromGallery
                                        .setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(
                                        intentFromGallery,
                                        ConstantsZenvaRixUI.IMAGE_REQUEST_CODE);
                                break;

                            case 1:
                                /*
                                 * 用户拍照上传
								 */
                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可以用，可用进行存储
                                if (hasSdcard()) {
                                    // The output file is added only when external storage is
                                    // mounted. Without it the camera app returns just a small
                                    // thumbnail in the result's "data" extra.
                                    intentFromCapture.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Environment
                                                    .getExternalStorageDirectory(),
                                                    "faceImage.jpg")));
                                }
                                startActivityForResult(
                                        intentFromCapture,
                                        ConstantsZenvaRixUI.CAMERA_REQUEST_CODE);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(
                        BaseActivity.this
                                .getString(R.string.dialog_btn_text_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a square crop scaled to 320x320. return-data puts the bitmap in the "data"
        // extra that getImageToView reads; the crop is also written to faceImage.jpg, the file the
        // avatar upload sends. The result arrives with request code 1002.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ConstantsZenvaRixUI.RESULT_REQUEST_CODE);
    }

    /**
     * @param data
     * @return
     */
    protected Drawable getImageToView(Intent data) {
        // This local shadows the protected mPhotoDrawable field, which the method leaves
        // unchanged. Callers must use the return value.
        Drawable mPhotoDrawable;
        Bundle extras = data.getExtras();
        if (extras != null) {
            // If extras exist but have no "data" entry, photo is null and a BitmapDrawable without
            // a bitmap is returned, not null.
            Bitmap photo = extras.getParcelable("data");
            mPhotoDrawable = new BitmapDrawable(photo);
        } else {
            mPhotoDrawable = null;
        }
        return mPhotoDrawable;
    }

    public static boolean hasSdcard() {
        // MEDIA_MOUNTED means mounted with read and write access. A read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /***
     * 调用联系人
     *
     * @param isShare 是否共享联系人信息 true 是  false 否
     */
    protected void staratContactsActivity(boolean isShare) {
        Intent goIntent = new Intent(BaseActivity.this, ContactsActivity.class);
        goIntent.putExtra("isShareContacts", isShare);
        // The result comes back with request code 1 and the "isShareContacts" flag set as given.
        startActivityForResult(goIntent, 1);
    }

    protected void request(int msg, boolean noDialog) {
        // Short forms: request(id) shows a loading dialog, and both overloads pass cancelable as
        // true.
        request(msg, noDialog, true);
    }

    protected void request(int msg) {
        request(msg, false);
    }

    protected void loginTransfer() {
        // Dereferences the static TabHostActivity.mContext, so the tab host must already exist.
        // The tab switch always happens, even when no activity is started.
        TabHostActivity.mContext.mTabHost.setCurrentTabByTag("Personage");
        TabHostActivity.mContext.changeBtnStates(TabHostActivity.PERSONAGE);
        // TabHostActivity is started only when the group exists and this activity is not embedded
        // in TabHostActivity or MyCenterInfoActivity. An embedded activity just relies on the tab
        // switch above.
        if (MyCenterInfoActivity.group != null) {
            Activity parent = getParent();
            if (parent == null
                    || (!(parent instanceof TabHostActivity) && !(parent instanceof MyCenterInfoActivity))) {
                goTabHostActivity();
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        }
    }

    /**
     * 判断 Token 是否失效
     *
     * @param msgId
     * @param object
     * @return
     */

    private boolean tokenIsFailure(int msgId, JSONObject object) {
        if (Utils.isUserRequest(msgId)) {
            // optBoolean gives false when "status" is missing, and optInt gives 0 when the code is
            // missing, so a reply without an error code is never treated as an expired token.
            boolean status = object.optBoolean("status");
            //如果返回的错误码里面有  "error_code": 1205  代表的就是 Token 失效,需要重新登录
            if (!status && object.optInt("error_code") == ConstantsZenvaRix.ERROR_1205) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onProgress(int progress) {

    }

    protected void reloadUserInfo(boolean noDialog) {
        // Replaces any pending requestMsg. what holds the HTTP method id and obj the path, while
        // the request itself is keyed by users_api_user. request adds the token to this bundle
        // only if that id counts as a user request.
        requestMsg = new Message();
        Bundle data = new Bundle();
        data.putString("uuid", Preferences.getUUID());
        data.putString("phone", Preferences.getPhone());
        requestMsg.setData(data);
        requestMsg.what = R.id.get;
        requestMsg.obj = "users_api/user";
        request(R.id.users_api_user, noDialog);
    }

    /***
     * 转换JSONObject 类型为map
     */
    public static Map<String, String> jsonToMap(JSONObject jsonObject)
            throws JSONException {
        Map<String, String> result = new HashMap<String, String>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // getString turns non-string values into text, so a number 5 becomes "5" and a nested
            // object becomes its JSON text. An empty object gives an empty map.
            String value = jsonObject.getString(key);
            result.put(key, value);
        }
        return result;
    }

    public void handle(int msgId, String data) throws JSONException {
        // The base version only records status and logs. An override receives the raw response
        // text and can throw JSONException, which onResponse catches.
        mHttpStatusMap.put(msgId, ConstantsZenvaRix.HTTP_STATUS_HANDLE);
        Log.d("httpUrl-BaseActivity", "handle");
        MyLog.d(TAG, msgId + " Data is " + data);
    }

    /**
     * Http基类避免重复逻辑处理
     */
    @Override
    public void onResponse(int msgId, String result) {
        int errorCode;
        String errorMsg;
        mHttpStatusMap.put(msgId, ConstantsZenvaRix.HTTP_STATUS_RESPONSED);

        try {
            JSONObject object = new JSONObject(result);

            // Order matters: an expired token is checked before status, so a failed user request
            // with that code never reaches the error display. The five listed ids go to handle
            // even when status is false, so their overrides must look at status themselves.
            if (tokenIsFailure(msgId, object)) {
                reloginTokenFailed();
            } else if (object.optBoolean("status")
                    || msgId == R.id.users_api_check_resister
                    || msgId == R.id.users_api_hid_login
                    || msgId == R.id.users_api_resister
                    || msgId == R.id.sliders_api_gift
                    || msgId == R.id.sliders_api_lottery) {
                handle(msgId, result);
            } else {
                // getInt throws when "error_code" is missing. The catch below then skips the error
                // display but still runs the cleanup, whereas optString gives "" when "error" is
                // missing.
                errorCode = object.getInt("error_code");
                MyLog.e(TAG, "errorCode is " + errorCode);
                errorMsg = object.optString("error");
                HttpUtils.showErrorInfo(errorCode, errorMsg, this);
            }

        } catch (JSONException e) {
            // A malformed reply, a missing error code or a JSONException thrown from handle all
            // end here. The cleanup below runs in every one of those cases.
            e.printStackTrace();
        }
        // The task is cleared before the dialog is dismissed, so the dismiss listener finds null
        // and does not cancel a request that has already finished.
        mHttpAsyncTask = null;
        requestMsg = null;

        LoadingDialog loadingDialog = mDialogMap.get(msgId);
        mDialogMap.remove(msgId);
        // dismiss can throw IllegalArgumentException when the dialog's window is no longer
        // attached, for example after the activity has gone away.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 访问wap网设置代理
     */

    private boolean needSetProxy() {
        // Returns true only for an active non-WIFI network that looks like a proxy-based
        // connection. For example, a mobile network with subtype "LTE" and extra info "internet"
        // has no "cdma" and no "wap", so it returns false, and no active network also gives false.
        boolean flag = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
        if (mobNetInfo != null && !"WIFI".equals(mobNetInfo.getTypeName())) {
            // String.valueOf turns a null subtype into "null". The subtype is lowercased so "CDMA"
            // also matches, while the "wap" test on extra info below is case-sensitive.
            if (String.valueOf(mobNetInfo.getSubtypeName()).toLowerCase(Locale.getDefault())
                    .contains("cdma")) {
                // On CDMA the result stays true only when the system reports both a default proxy
                // host and a port.
                if (Proxy.getDefaultHost() == null
                        || Proxy.getDefaultPort() == -1) {
                    flag = false;
                }
            } else if (!String.valueOf(mobNetInfo.getExtraInfo()).contains("wap")) {
                flag = false;
            }
        } else {
            flag = false;
        }

        return flag;
    }

    @Override
    public void onError(int msgId, String result) {
        Log.d("httpUrl", "onError");
        // A result for which StrUtil.isNull holds is shown as a timeout, and any other text as a
        // general request error.
        if (StrUtil.isNull(result)) {
            showToast(MainApp.mainApp.getResources().getString(
                    R.string.common_request_timeout));
        } else {
            showToast(MainApp.mainApp.getResources().getString(
                    R.string.common_request_error));
        }
        // As in onResponse: the task is cleared first, so dismissing cancels no other request.
        mHttpAsyncTask = null;
        LoadingDialog loadingDialog = mDialogMap.remove(msgId);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Runs after every error, whether or not a dialog was shown.
        TabHostActivity.sendMsg();
    }

    @Override
    public void onCanel(int msgId) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only activities that called setImageFecher have a fetcher, so others skip both lifecycle
        // hooks.
        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fetcher is told to stop its tasks early while paused, and its cache is flushed at
        // each pause.
        if (mImageFetcher != null) {
            mImageFetcher.setPauseWork(false);
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
        }
    }

    private void reloginUnLogin() {
        // Missing login and expired token take the same route.
        loginTransfer();
    }

    private void reloginTokenFailed() {
        loginTransfer();
    }

    protected void logout() {
        // Order: stored user first, then every row the Dao returns, one delete per id, then the
        // cart badge, then the app data. An empty list skips the loop.
        Preferences.deleteUser();

        dao = new Dao(this.getApplicationContext());
        mItems = dao.select();
        for (int i = 0; i < mItems.size(); i++) {
            dao.delete(mItems.get(i).getId());
        }

        // Uses the static cart-count handler on TabHostActivity, so it must already exist.
        TabHostActivity.mshopcarCountTextViewHandler.sendEmptyMessage(0);
        MainApp.mainApp.clearData();
        Intent intent = new Intent(this, LogInActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The login screen appears only when the group exists: it is started inside the group's
        // local activity manager under the id "LoginActivity", and its window becomes the group's
        // content.
        if (MyCenterInfoActivity.group != null) {
            Window w = MyCenterInfoActivity.group.getLocalActivityManager()
                    .startActivity("LoginActivity", intent);
            View view = w.getDecorView();
            MyCenterInfoActivity.group.setContentView(view);
        }

    }

    @Override
    public void onTitleBackBtnClicked(ButtonTag type) {
        // Only TitleBack has a behaviour. Other tags reaching this callback are ignored.
        switch (type) {
            case TitleBack:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    // The remaining title callbacks are empty defaults, so a subclass only overrides the buttons
    // its title bar uses.
    @Override
    public void onTitleChangeBtnClicked(ButtonTag type) {

    }

    @Override
    public void onTitleFinishInfoBtnClicked(ButtonTag type) {

    }

    @Override
    public void onTitleTextRightArrowClicked(ButtonTag type) {

    }

    @Override
    public void onTitleSearchIconClicked(ButtonTag type) {

    }

    @Override
    public void onTitlePhoneIconClicked(ButtonTag type) {

    }

    @Override
    public void onTitleScanQrCodeIconClicked(ButtonTag type) {

    }

    @Override
    public void onTitleEditIconClicked(ButtonTag type) {

    }

    @Override
    public void onTitleSettingIconClicked(ButtonTag type) {

    }

    @Override
    public void onTitleRulesIconClicked(ButtonTag type) {

    }

    @Override
    public void onTitleIconDeleteClicked(ButtonTag type) {

    }

    @Override
    public void onTitleIconLotteryClicked(ButtonTag type) {

    }

    @Override
    public void onTitleIconLotteryHistoryClicked(ButtonTag type) {

    }

    @Override
    public void onTitleCancelOrderIconClicked(ButtonTag type) {

    }

    /**
     * 字符串显示不同颜色
     *
     * @param message      字符串
     * @param start        颜色变化开始下标
     * @param end          颜色变化结束下标
     * @param colorReserve 颜色值
     * @return
     */
    protected SpannableStringBuilder getColorfulString(String message,
                                                       int start, int end, int colorReserve) {
        // start and end must lie within message, or setSpan throws IndexOutOfBoundsException. For
        // "Total 12" with start 6 and end 8, only "12" is coloured.
        SpannableStringBuilder builder = new SpannableStringBuilder(message);

        // colorReserve is a color resource id, not an ARGB value, because it is resolved through
        // getResources().getColor.
        ForegroundColorSpan red = new ForegroundColorSpan(getResources()
                .getColor(colorReserve));

        // With exclusive-exclusive bounds, text later inserted at either edge of the range does
        // not take the colour.
        builder.setSpan(red, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    protected void goTabHostActivity() {
        // CLEAR_TOP finishes activities above an existing TabHostActivity in the task, and the
        // "tag" extra asks for the personal tab.
        Intent intent = new Intent(this, TabHostActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag", ("personal"));
        startActivity(intent);

    }

    /**
     * 跳转至个人中心
     */
    public static void goLogin() {
        // Does the same tab switch as loginTransfer but starts no activity, and it requires
        // TabHostActivity.mContext to be set.
        TabHostActivity.mContext.mTabHost.setCurrentTabByTag("Personage");
        TabHostActivity.mContext.changeBtnStates(TabHostActivity.PERSONAGE);
    }

    /***
     * 初始化ImageFetcher
     *
     * @param width
     * @param height
     */
    protected void setImageFecher(int width, int height) {
        // Cache files go under "zenvarix_thumbs". The fetcher must exist before onResume for the
        // pause and resume hooks above to act on it.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                this, "zenvarix_thumbs");
        // Caps the memory cache at a quarter of the app's memory class. Files go to the
        // "zenvarix_thumbs" cache directory.
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25%
        // of mem class
        mImageFetcher = new ImageFetcher(this, width, height);
        // Must be called before onResume for the lifecycle hooks above to act on the fetcher.
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

    }
}
