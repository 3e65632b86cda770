/*
 * Shows a transparent first-charge prompt with a dismiss button and a charge button. Charging
 * opens IvpChooseAmountActivity for a result, passing the room id, and whatever result code comes
 * back is forwarded to this activity's caller before it closes.
 */
package com.welvidor.natives.ivp.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseActivity;

public class IvpFirstChargeActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "IvpFirstChargeActivity";

    private static final int REQUEST_CODE_CHARGE = 1001;

    private ImageButton btnDismiss;
    private Button btnCharge;

    private String roomId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the transparent style applies to the inflated layout.
        setTheme(R.style.imi_Transparent);
        setContentView(R.layout.ivp_pay_activity_first_charge);

        btnDismiss = (ImageButton) findViewById(R.id.imgBtn_dismiss);
        btnCharge = (Button) findViewById(R.id.btn_charge);
        btnDismiss.setOnClickListener(this);
        btnCharge.setOnClickListener(this);

        roomId = getIntent().getStringExtra("roomId");
        // A missing extra becomes "", so the amount screen always receives a non-null roomId.
        if (roomId == null) {
            roomId = "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBtn_dismiss) {
            dismissOnClick(v);
        } else if (v.getId() == R.id.btn_charge) {
            chargeOnClick(v);
        }
    }

    public void dismissOnClick(View view) {
        finish();
    }

    public void chargeOnClick(View view) {
        Intent intent = new Intent(this, IvpChooseAmountActivity.class);
        intent.putExtra("roomId", roomId);
        startActivityForResult(intent, REQUEST_CODE_CHARGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHARGE:
                // Forwards the code unchanged, e.g. -1 after a verified payment or 101 on session
                // timeout, with an empty intent.
                Intent it = new Intent();
                setResult(resultCode, it);
                finish();
                break;
            default:
                break;
        }
    }
}
