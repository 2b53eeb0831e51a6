/*
 * Runs in two steps that can overlap. onCreate starts the system screen-capture prompt at once,
 * and onActivityResult keeps a granted result in resultCode and data. A click sends the trimmed
 * user name to HttpRequestSingle.login. Its callback moves to the UI thread and closes the loading
 * window. On success it connects TCPControllSingle and starts the next screen with the user's
 * details, plus the capture result if it has been granted by then.
 */
package com.android.samescreenlibrary.Activity;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.samescreenlibrary.NetWoking.HttpRequestSingle;
import com.android.samescreenlibrary.NetWoking.TCPControllSingle;
import com.android.samescreenlibrary.R;
import com.android.samescreenlibrary.UserModel.AllUserModel;
import com.android.baselibrary.util.LoadingWindow;

/**
 * Meeting login (route /samescreen/login): asks for the screen-capture consent the casting screens
 * use, joins the meeting under a user name, opens the control connection and goes on to the
 * chairman or participant screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 投屏调用
     */
    private static final int REQUEST_CODE_A = 2018;
    private EditText user_name;
    private Button login_btn;
    private LoadingWindow loadingWindow;
    /**
     * This field is null until the capture prompt returns RESULT_OK, and a refusal leaves it null.
     */
    private Intent data;
    private int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samescreen_login);
        user_name = findViewById(R.id.user_name);
        login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        MediaProjectionManager mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_A);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_A && resultCode == RESULT_OK) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Override
    public void onClick(View view) {
        // The name is trimmed, so a name made only of spaces counts as empty and is refused with a
        // toast.
        final String userName = user_name.getText().toString().trim();
        if (userName.isEmpty()) {
            Toast.makeText(this, "请输入用户名！", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingWindow = new LoadingWindow(this);
        HttpRequestSingle.getInstance().login(userName, new HttpRequestSingle.OnAllUserModelBlock() {
            @Override
            public void callBacklogin(final AllUserModel allUserModel) {
                // The callback is moved onto the UI thread before it touches the window, toasts or
                // activities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingWindow.close();
                        // A null model closes the loading window and keeps the user on this
                        // screen.
                        if (allUserModel == null) {
                            return;
                        }
                        // With state "0", the server's erroInfo text is shown and the user stays
                        // here; any other state goes on.
                        if (allUserModel.getState().equals("0")) {
                            Toast.makeText(LoginActivity.this, allUserModel.getErroInfo(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        TCPControllSingle.getInstance().connect(LoginActivity.this);
                        // isIsChairmanFlg picks ChairmanActivity or NonchairmanActivity, and the
                        // same value is also passed on as the "isChairmanFlg" extra.
                        Intent intent = new Intent(LoginActivity.this, allUserModel.isIsChairmanFlg() ? ChairmanActivity.class : NonchairmanActivity.class);
                        intent.putExtra("userId", allUserModel.getUserId());
                        intent.putExtra("userName", allUserModel.getUserName());
                        intent.putExtra("isLocalSameScreenFlg", false);
                        intent.putExtra("isChairmanFlg", allUserModel.isIsChairmanFlg());
                        // Without consent, or if the prompt is still open when login returns, the
                        // capture extras are left out.
                        if (data != null) {
                            intent.putExtra("resultCode", resultCode);
                            intent.putExtra("data", data);
                        }
                        startActivity(intent);
                        // Finishing removes the login screen, so Back from the meeting screen does
                        // not return here.
                        finish();
                    }
                });
            }
        });
    }
}
