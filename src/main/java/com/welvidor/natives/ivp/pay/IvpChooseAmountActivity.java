/*
 * Shows a list of preset top-up amounts plus one custom-amount row, asks the server to create an
 * order for the chosen row, and hands the returned transaction id to the IAppPay SDK. onCreate
 * reads the room, ratio and award extras, builds the rows in initView, then separately fetches VIP
 * tips whose reply is routed through mHandler into handlePayVip. The highlighted row is kept in
 * selectedView, and its tag is the goods id sent with the order. The order reply arrives in
 * onPostResult, which starts payment; only a success result whose signature verifies sets result
 * -1 (RESULT_OK) and finishes.
 */
package com.welvidor.natives.ivp.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.utils.RSAHelper;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseSupportActionBarActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.SystemUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IvpChooseAmountActivity extends BaseSupportActionBarActivity implements View.OnClickListener, HttpUtil.HttpUtilListener {

    private static final String TAG = "IvpChooseAmountActivity";
    /**
     * Result code that onActivityResult hands back to this activity's caller before finishing.
     */
    private static final int SEESION_TIME_OUT = 101;
    private static final int REQUEST_CODE = 100;/* 请求码 */

    /**
     * Passed to IAppPay.init and sent as the appid field of the pay parameter string built in
     * onPostResult.
     */
    public static final String mAppid = "YOUR_IAPPPAY_APP_ID";// 应用id
    /**
     * Key used by signCpPaySuccessInfo to verify the RSA signature on the SDK's success result.
     */
    public static final String publicKey = "YOUR_IAPPPAY_PUBLIC_KEY";// 应用公钥

    private View mBtnCharge;

    private String mRoomId = "";
    private int mPayWay;
    /**
     * Gold per currency unit, read from the "ratio" extra with a default of 1000; a row for 30
     * shows 30 * 1000 = 30000 before formatting.
     */
    private int mRatio;
    private int mAward;
    private int mAwardLimit;

    private ProgressDialog mPayDialog;

    // 最后一项（标签为0）为自定义金额输入
    private int choices[] = {10, 30, 50, 100, 200, 500, 0};
    /**
     * Parallel to choices: each row's view tag and later its goods id; tag 0 marks the custom row,
     * whose id is replaced by choices.length (7) when ordering.
     */
    private int goodtags[] = {1, 2, 3, 4, 5, 6, 0};
    /**
     * Currently highlighted row; initView sets it to the index-3 row, so it is non-null by the
     * time onClick or chargeImmediateOnClick read its tag.
     */
    private View selectedView;

    private Activity mContext;

    private LinearLayout mLlContent;
    private EditText textInput;
    private float mDensity;

    private TextView mTvChargeaward;
    private TextView mTvVip;
    private TextView mTvPayForVip;

    private HttpUtil mHttpUtil;

    /**
     * Created on the activity's main thread, so handleMessage runs there; what 1 carries a
     * non-empty VIP-info response, what 0 signals a failed or empty one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast(getString(R.string.toast_common_net_error));
                    break;
                case 1:

                    String result = (String) msg.obj;
                    Log.d(TAG, "result = " + result);
                    handlePayVip(result);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.ivp_pay_activity_choose_amount);
        // Values other than 0 and 1 leave the orientation unchanged but are still passed on to
        // IAppPay.init.
        int screenType = getIntent().getIntExtra("screentype", 1);//0横屏，1竖屏
        if (screenType == 0) {
            setRequestedOrientation(0);
        } else if (screenType == 1) {
            setRequestedOrientation(1);
        }
        // 支付接口初始化
        IAppPay.init(mContext, screenType, mAppid);

        // Passing this as listener makes HttpUtil deliver order replies to onPostResult.
        mHttpUtil = new HttpUtil(mContext, this);

        setTitle(R.string.imi_pay_title);

        mRoomId = getIntent().getStringExtra("roomId");
        mRatio = getIntent().getIntExtra("ratio", 1000);
        mAward = getIntent().getIntExtra("award", 0);
        // This extra is keyed "mAwardLimit", unlike the other extras; a missing key gives 0, which
        // hides the limit wording.
        mAwardLimit = getIntent().getIntExtra("mAwardLimit", 0);

        initView();
        // Runs after initView because handlePayVip writes into the views bound there.
        getPayVipInfoFromServer();
    }

    private void initView() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Used to turn the 48dp row height into pixels: at density 1.5 a row is 72 px tall.
        mDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        Log.d(TAG, "==> density=" + mDensity);

        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mTvChargeaward = (TextView) findViewById(R.id.tv_pay_charge_award);
        mTvVip = (TextView) findViewById(R.id.tv_vip);
        mTvPayForVip = (TextView) findViewById(R.id.tv_pay_for_vip);
        mBtnCharge = findViewById(R.id.btn_charge_immediate);
        mBtnCharge.setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < choices.length; i++) {
            // Inflated without a parent, which is why layout params are set explicitly before each
            // row is added.
            View item = inflater.inflate(R.layout.ivp_pay_amount_item, null);
            // The tag is a boxed Integer; findViewWithTag(0), the equals check in onClick and the
            // Integer casts all rely on that.
            item.setTag(goodtags[i]);
            item.setOnClickListener(this);
            final TextView goldText = (TextView) item.findViewById(R.id.tv_gold);
            TextView moneyText = (TextView) item.findViewById(R.id.tv_money);
            moneyText.setText(choices[i] + getResources().getString(R.string.imi_pay_currency_unit));
            // The custom row's choice is 0, so its gold text starts at 0 until the watcher updates
            // it.
            goldText.setText(SystemUtils.fomartMoney(choices[i] * mRatio));
            // The fourth row (100) starts selected with its notice shown.
            if (i == 3) {
                LinearLayout layout2 = (LinearLayout) item.findViewById(R.id.ll_notice);
                ImageView radionBtn = (ImageView) item.findViewById(R.id.img_radio);
                radionBtn.setImageResource(R.drawable.ivp_common_radiobutton_selected);
                layout2.setVisibility(View.VISIBLE);
                selectedView = item;
            }
            // The custom row swaps its static label for the edit field, which starts unfocusable
            // so a tap reaches the click listener below instead of directly opening the keyboard.
            if (i == choices.length - 1) {
                textInput = (EditText) item.findViewById(R.id.et_money);
                moneyText.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.setFocusable(false);
                textInput.setFocusableInTouchMode(false);
                final TextView textView = goldText;
                textInput.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // An empty field shows 0 gold instead of parsing.
                        if (textInput.getText() == null || "".equals(textInput.getText().toString())) {
                            textView.setText("0");
                        } else {
                            // Parsed as a Long so the product is computed in long: input 25 with
                            // ratio 1000 shows 25000 before formatting.
                            textView.setText(SystemUtils.fomartMoney(Long.valueOf(textInput.getText().toString()) * mRatio));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
            // 48 * mDensity is truncated to whole pixels.
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * mDensity)));
            mLlContent.addView(item);
            // A one-pixel divider follows every row, the last included.
            ImageView line = new ImageView(this);
            line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(getResources().getColor(R.color.list_item_divider_color));
            mLlContent.addView(line);
        }

        // Tapping the field itself makes it focusable, opens the keyboard and, if another row was
        // highlighted, moves the highlight to the custom row the same way onClick does.
        textInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textInput.setEnabled(true);
                textInput.setFocusable(true);
                textInput.setFocusableInTouchMode(true);
                textInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, 0);
                // Only the custom row carries tag 0; dividers have no tag, so this finds that row.
                View view = mLlContent.findViewWithTag(0);
                if (!view.equals(selectedView)) {
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_notice);
                    ImageView radionBtn = (ImageView) view.findViewById(R.id.img_radio);
                    radionBtn.setImageResource(R.drawable.ivp_common_radiobutton_selected);
                    layout.setVisibility(View.VISIBLE);

                    LinearLayout layout1 = (LinearLayout) selectedView.findViewById(R.id.ll_notice);
                    ImageView radionBtn1 = (ImageView) selectedView.findViewById(R.id.img_radio);
                    radionBtn1.setImageResource(R.drawable.ivp_common_radiobutton_unselected);
                    layout1.setVisibility(View.INVISIBLE);

                    selectedView = view;
                }
            }
        });

        // 充值送福利
        if (mAward > 0) {
            mTvChargeaward.setVisibility(View.VISIBLE);
            // A positive limit selects the two-argument message; otherwise only the award amount
            // is shown.
            if (mAwardLimit > 0) { // 充值有限制
                mTvChargeaward.setText(getString(R.string.imi_pay_award_charge_award_limit, mAward, mAwardLimit));
            } else {
                mTvChargeaward.setText(getString(R.string.imi_pay_award_charge_award, mAward));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view reaching this listener is an amount row, since only the rows and the
        // charge button register it.
        if (v.getId() == R.id.btn_charge_immediate) {
            chargeImmediateOnClick(v);
        } else {
            Integer tag = (Integer) v.getTag();
            // Tapping the row that is already selected changes nothing.
            if (!selectedView.getTag().equals(v.getTag())) {
                LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_notice);
                ImageView radionBtn = (ImageView) v.findViewById(R.id.img_radio);
                radionBtn.setImageResource(R.drawable.ivp_common_radiobutton_selected);
                layout.setVisibility(View.VISIBLE);
                LinearLayout layout1 = (LinearLayout) selectedView.findViewById(R.id.ll_notice);
                ImageView radionBtn1 = (ImageView) selectedView.findViewById(R.id.img_radio);
                radionBtn1.setImageResource(R.drawable.ivp_common_radiobutton_unselected);
                layout1.setVisibility(View.INVISIBLE);
                // Choosing the custom row enables editing and raises the keyboard straight away.
                if (tag == 0) {
                    textInput.setEnabled(true);
                    textInput.setFocusable(true);
                    textInput.setFocusableInTouchMode(true);
                    textInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(textInput, 0);
                } else {
                    // Choosing a preset hides the keyboard and makes the field unfocusable again,
                    // so the next tap on it goes through its click listener; focus moves to the
                    // chosen row.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                    textInput.clearFocus();
                    textInput.setFocusable(false);
                    textInput.setFocusableInTouchMode(false);
                    v.requestFocus();
                }
                selectedView = v;
            }
        }
    }

    public void chargeImmediateOnClick(View view) {
        // Preset rows give goods id 1–6 and send money 0; the custom row sends id 7 with the typed
        // amount.
        int goodId = (Integer) selectedView.getTag();
        Log.e(TAG, "==> goodId : " + goodId);
        int money = 0;
        if (goodId == 0) {
            // Empty or non-positive input shows a toast and sends no order.
            if (textInput.getText() == null || "".equals(textInput.getText().toString()) || Integer.valueOf(textInput.getText().toString()) <= 0) {
                showToast(R.string.toast_charge_chooseamount_nomoney);
                return;
            } else {
                money = Integer.valueOf(textInput.getText().toString());
                goodId = choices.length;
            }
        }

        mPayDialog = new ProgressDialog(this);
        // 2160 is the request id; onPostResult checks msg.what against it to recognise the order
        // reply.
        mHttpUtil.post(ProtocolUtils.getIPayJsonObeject(CommonData.getUserInfo(mContext).uid, goodId, money, mRoomId), 2160,
                0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is examined, so any launched activity returning 101 or -1 makes this
        // screen pass the same code on and close.
        switch (resultCode) {
            case SEESION_TIME_OUT: // Session过期
                setResult(SEESION_TIME_OUT);
                finish();
                break;
            case -1:
                setResult(-1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取是否升级vip的信息，以及相关提示
     */
    private void getPayVipInfoFromServer() {
        // Uses its own HttpUtils_2 with protocol 2117 and the session id instead of mHttpUtil, so
        // the reply comes back through mHandler, not onPostResult.
        JSONObject json = ProtocolUtils.getPayVipJson(CommonData.getUserInfo(this).uid);
        HttpUtils_2 httpUtils = new HttpUtils_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(2117),
                ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId, json), new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i(TAG, "==> Get info Success:" + result);
                        Message msg = new Message();
                        // A null or empty body is treated like a network failure and shows the
                        // network error toast.
                        if (result != null && !"".equals(result)) {
                            msg.what = 1;
                            msg.obj = result;
                        } else {
                            msg.what = 0;
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e(TAG, "==> Get info Failed: " + msg);
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * On code "200", tipsType 1 shows the current VIP charge amount and tipsType 2 the amount
     * needed for the next level; any other tipsType shows nothing. Codes 501 and 701 show a
     * generic server error, other codes show the server's message, and JSON errors are only
     * logged.
     */
    private void handlePayVip(String obj) {
        try {
            JSONObject json = new JSONObject(obj);
            String retCode = json.getString("code");
            if (retCode.equals("200")) {
                String prompt = null;
                JSONObject data = json.getJSONObject("data");
                int tipsType = data.getInt("tipsType");
                if (tipsType == 1) {
                    prompt = getString(R.string.imi_pay_vip_echelon, data.optInt("currVipChargeAmt"));
                } else if (tipsType == 2) {
                    // The level shown is one above the current level, e.g. currVipLevel 3 gives
                    // level 4.
                    prompt = getString(R.string.imi_pay_vip_promotion, data.optInt("nextVipChargeAmt"), data.optInt("currVipLevel") + 1);
                }

                if (prompt != null) {
                    mTvVip.setVisibility(View.VISIBLE);
                    mTvPayForVip.setText(prompt);
                }
            } else if (retCode.equals("501") || retCode.equals("701")) {
                showToast(getString(R.string.toast_common_server_error));
            } else {
                showToast(json.getString("message"));
            }
        } catch (JSONException e) {
            Log.d(TAG, "[notifyUserActivity] json exception!");
            e.printStackTrace();
        }
    }

    @Override
    public void onPostResult(Message msg) {
        // A null message or what 0 is ignored; here the code field is read as an int, whereas
        // handlePayVip compares it as a string.
        if (msg != null && msg.what != 0) {
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                if (json.getInt("code") == 200 && msg.what == 2160) {// 服务端成功生成订单
                    JSONObject data = json.getJSONObject("data");
                    // optString yields "" when tn is absent, so payment would start with an empty
                    // transid.
                    String transid = data.optString("tn");

                    String param = "transid=" + transid + "&appid=" + mAppid;
                    Log.i(TAG, "AAAA param: " + param);
                    startPay(mContext, param);
                }
            } catch (Exception e) {

            }
        }
    }

    public void startPay(Activity activity, String param) {
        IAppPay.startPay(activity, param, new IPayResultCallback() {
            @Override
            public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                Log.i(TAG, "resultCode:" + resultCode + ",signvalue:" + signvalue + ",resultInfo:" + resultInfo);
                // The dialog is dismissed only if something has shown it.
                if (mPayDialog != null && mPayDialog.isShowing()) {
                    mPayDialog.dismiss();
                }

                // 0 goes to signature checking, 4 only shows a toast, and every other code is just
                // logged.
                switch (resultCode) {
                    case 0:
                        dealPaySuccess(signvalue);
                        break;
                    case 4:
                        showToast(R.string.iapp_server_success);
                        break;
                    default:
                        // 支付失败
                        dealPayError(resultCode, resultInfo);
                        break;
                }

            }

            private void dealPaySuccess(String signValue) {
                Log.i(TAG, "sign = " + signValue);
                // An empty signature is logged and the screen stays open with no result set.
                if (TextUtils.isEmpty(signValue)) {
                    Log.e(TAG, "pay success,but it's signValue is null");
                } else {
                    boolean isvalid = false;
                    try {
                        isvalid = signCpPaySuccessInfo(signValue);
                    } catch (Exception e) {
                        isvalid = false;
                    }
                    // Only a verified signature sets result -1 and closes; a parse or verify
                    // exception counts as invalid.
                    if (isvalid) {
                        setResult(-1);
                        finish();
                    }
                }
            }

            /**
             * CP对爱贝支付平台的支付结果签名进行验证
             */
            private boolean signCpPaySuccessInfo(String signValue) throws Exception {
                // 格式：transdata=...&sign=...&signtype=...
                String resultFix = signValue;
                // For "transdata=A&sign=B&signtype=RSA" this yields transdata "A", sign "B" and
                // signtype "RSA"; transdata is read from just after its prefix, assumed at index
                // 0, and a missing "&sign=" or "&signtype=" makes substring throw, which
                // dealPaySuccess treats as invalid.
                int transdataLast = resultFix.indexOf("&sign=");
                String transdata = resultFix.substring("transdata=".length(), transdataLast);
                // transdata and sign are percent-decoded before verification.
                transdata = URLDecoder.decode(transdata);
                int signLast = resultFix.indexOf("&signtype=");
                String sign = resultFix.substring(transdataLast + "&sign=".length(), signLast);
                sign = URLDecoder.decode(sign);
                String signtype = resultFix.substring(signLast + "&signtype=".length());
                boolean result = false;

                // Any signtype other than "RSA" fails, as does an RSA signature that does not
                // verify against publicKey.
                if (signtype.equals("RSA") && RSAHelper.verify(transdata, publicKey, sign)) {
                    result = true;
                } else {
                    Log.e(TAG, "wrong type ");
                }
                return result;
            }

            private void dealPayError(int resultCode, String resultInfo) {
                Log.e(TAG, "failure pay, callback cp errorinfo : " + resultCode + "," + resultInfo);
            }

        });
    }

}
