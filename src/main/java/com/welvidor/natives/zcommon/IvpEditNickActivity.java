/*
 * Lets a logged-in user change their nickname and hands the accepted value back to the caller.
 * onCreate fills a length-limited field from the "nickname" extra, onResume closes the screen when
 * there is no user id, and the done menu item runs commit, which validates the trimmed text into
 * mRequestNick and posts it with the session id. The HTTP callbacks turn the reply into a Message
 * for mHandler, which returns mRequestNick with RESULT_OK on code 200 and shows a toast otherwise.
 */
package com.welvidor.natives.zcommon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.InputEditCheck;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称Activity
 */
public class IvpEditNickActivity extends BaseSupportActionBarActivity {
    private static final String TAG = "IvpModifyProfileActivity";
    private ClearEditText mEtNick;
    private TextView mEtLen;
    /**
     * commit sets this trimmed nickname, and it is read both when building the request and when
     * returning the result, so the caller gets exactly the value that was sent.
     */
    private String mRequestNick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ivp_common_activity_edit_nick);
        setTitle(R.string.imi_edit_nick_title);

        mEtNick = (ClearEditText) findViewById(R.id.et_nick);

        mEtLen = (TextView) findViewById(R.id.tv_len);

        // The caller must supply a non-null "nickname" extra, because its length is read below.
        String nickname = getIntent().getStringExtra("nickname");

        mEtNick.setLongClickable(false);

        InputEditCheck inputEditCheck = new InputEditCheck(mEtNick, null);
        inputEditCheck.setMaxLength(20);
        inputEditCheck.setLeftCountTextView(mEtLen);

        // The watcher is attached before setText, so the initial nickname already goes through the
        // 20 limit and updates the counter.
        mEtNick.addTextChangedListener(inputEditCheck);

        mEtNick.setText(nickname);
        // Selecting the whole text lets the first keystroke replace the old nickname.
        mEtNick.setSelection(0, nickname.length());
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isLogin = false;
        // Only a uid above 0 counts as logged in, and onResume runs on every return to the
        // foreground, so losing the login while away closes this screen.
        if (CommonData.getUserInfo(this).uid > 0) {
            isLogin = true;
        }

        if (!isLogin) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.done_actionbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
        case R.id.menu_done:
            commit();
            ret = true;
            break;

        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }

        return ret;
    }

    public void commit() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtNick.getWindowToken(), 0);

        mRequestNick = mEtNick.getText().toString().trim();

        // 昵称最少4个字节
        if (mRequestNick.getBytes().length < 4) {
            showToast(getString(R.string.toast_edit_nick_length_min));
            return;
        }

        requestModifyForNick();
    }

    private void requestModifyForNick() {
        final WaitingDialog dlg = new WaitingDialog(this);
        // Both onSuccess and onFailure dismiss the dialog, so it is cleared on every finished
        // request.
        dlg.show();
        dlg.setDialogWindowStyle();

        JSONObject actJson = ProtocolUtils.getModifyProfileJsonObject(CommonData.getUserInfo(this).uid, mRequestNick, 0);

        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(1008), ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId,
                actJson), new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dlg.dismiss();

                String result = responseInfo.result;
                Log.i(TAG, "==> Get info Success:" + result);

                // A null or empty body is sent as what 0, the same as a network failure, so the
                // user sees the network error toast.
                Message msg = new Message();
                if (result == null || result.isEmpty()) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                    msg.obj = result;
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e(TAG, "==> Get info Failed: " + msg);

                dlg.dismiss();

                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * This Handler is created in a field initializer on the main thread, so handleMessage runs
     * there and the toasts, setResult and finish happen on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

            case 0:
                showToast(getString(R.string.toast_common_net_error));
                break;

            case 1:
                String result = (String) msg.obj;
                Log.d(TAG, "result = " + result);

                JSONObject json;
                try {
                    json = new JSONObject(result);
                    // A missing code or message field throws JSONException, which is only logged
                    // below and leaves the screen open with no toast.
                    String retCode = json.getString("code");

                    if (retCode.equals("200")) {
                        Intent it = new Intent();
                        // Returns the trimmed nickname to the caller's onActivityResult before
                        // closing.
                        it.putExtra("nickname", mRequestNick);
                        setResult(RESULT_OK, it);

                        finish();

                    } else if (retCode.equals("501") || retCode.equals("701")) {
                        showToast(getString(R.string.toast_common_server_error));
                    } else if (retCode.equals("401") || retCode.equals("10032")) {
                        // Codes 401 and 10032 both show the session toast and then call doLogin.
                        showToast(getString(R.string.toast_common_session_error));
                        doLogin();
                    } else {
                        // Any other code shows the message text sent by the server.
                        showToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
            }
        }
    };
}
