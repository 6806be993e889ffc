/*
 * Collects a username and a password typed twice. Once both passwords match, it signs up a new
 * cloud user with the LeanCloud SDK and then logs that user straight in. The button listener
 * checks the fields with isText, starts the asynchronous sign-up in zhuce, and then opens a
 * progress dialog that cannot be cancelled and that the sign-up or login callbacks later dismiss.
 * A successful login clears the task stack, opens MainActivity and stores only the username in
 * shared preferences.
 */
package com.example.tianxiayingshi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.leancloud.AVUser;

import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.utils.Constant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RegisterActivity extends AppCompatActivity {


    private ImageView mImageViewBack;
    private EditText mEditTextName;
    private EditText mEditTextPassword1;
    private EditText mEditTextPassword2;
    private Button mButtonZhuce;
    /**
     * Created in showDialog and shared with the asynchronous callbacks in zhuce, which dismiss it
     * when sign-up fails, when login fails or when login succeeds.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();

        mButtonZhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless every field is filled and the passwords match. The dialog
                // is shown right after the sign-up call because that call returns before the
                // network result arrives.
                if (isText()) {
                    zhuce();
                    showDialog();
                }
            }
        });
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mImageViewBack = findViewById(R.id.imageViewBack);
        mEditTextName = findViewById(R.id.editTextName);
        mEditTextPassword1 = findViewById(R.id.editTextPassword1);
        mEditTextPassword2 = findViewById(R.id.editTextPassword2);
        mButtonZhuce = findViewById(R.id.buttonZhuce);
    }

    /**
     * Returns true only when the name and both passwords are non-empty after trimming and the two
     * trimmed passwords are equal; for example, " abc" and "abc " count as the same password.
     */
    private boolean isText() {
        if (mEditTextName.getText().toString().trim().isEmpty()) {
            return false;
        } else if (mEditTextPassword1.getText().toString().trim().isEmpty()) {
            return false;
        } else if (mEditTextPassword2.getText().toString().trim().isEmpty()) {
            return false;
        } else if (!mEditTextPassword1.getText().toString().trim().equals(mEditTextPassword2.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    private void zhuce() {
        AVUser user = new AVUser();
        user.setUsername(mEditTextName.getText().toString().trim());
        // Password2 is used here because isText has already made it equal to password1 after
        // trimming.
        user.setPassword(mEditTextPassword2.getText().toString().trim());
        // Stores an extra field nc with a fixed default nickname on the new user record.
        user.put("nc", "昵称");
        user.signUpInBackground().subscribe(new Observer<AVUser>() {
            public void onSubscribe(Disposable disposable) {
            }

            public void onNext(AVUser user) {
                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                // Sign-up succeeded, so this logs in with the same trimmed name and password, read
                // again from the fields.
                AVUser.logIn(mEditTextName.getText().toString().trim(), mEditTextPassword2.getText().toString().trim()).subscribe(new Observer<AVUser>() {
                    public void onSubscribe(Disposable disposable) {
                    }

                    public void onNext(AVUser user) {
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes this activity and any earlier
                        // ones from the task, so pressing back in MainActivity does not return to
                        // registration.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        save();
                        Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }

                    public void onError(Throwable throwable) {
                        mDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }

                    public void onComplete() {

                    }
                });
            }

            // Any sign-up error, such as a username that is already taken, ends here. The dialog
            // is dismissed and the form stays filled for another attempt.
            public void onError(Throwable throwable) {
                mDialog.dismiss();
                Log.i("TAG", "onError: "+throwable);
                Toast.makeText(RegisterActivity.this, "注册失败，换个用户名试试", Toast.LENGTH_SHORT).show();
            }

            public void onComplete() {

            }
        });
    }

    /**
     * The dialog's only content is a spinner. The transparent window background leaves just the
     * spinner visible, and setCancelable(false) stops the back key from closing it, so only the
     * callbacks can.
     */
    private void showDialog() {
        mDialog = new Dialog(this);
        ProgressBar progressBar = new ProgressBar(this);
        mDialog.setContentView(progressBar);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void save() {
        SharedPreferences.Editor editor = getSharedPreferences(Constant.DATANAME, MODE_PRIVATE).edit();
        //将用户所输入的账号保存到SharedPreferences，密码不保存
        editor.putString("name", mEditTextName.getText().toString().trim());
        // apply writes in the background, so startActivity and the toast are not held up by the
        // disk write.
        editor.apply();
    }
}
