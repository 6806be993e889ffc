/*
 * Lets the logged-in LeanCloud user change the "nc" field of their account. onCreate caches the
 * current user and fills the text box from its "nc" value, and the save button runs update. update
 * writes the trimmed text into the user and saves it in the background. On success the saved
 * object is made the current user again, and on failure the old value is put back.
 */
package com.example.tianxiayingshi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.leancloud.AVObject;
import cn.leancloud.AVUser;

import com.example.tianxiayingshi.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/***
 * 个人资料
 */
public class NewsActivity extends AppCompatActivity {

    private ImageView mImageViewBack;
    private TextView mBaocun;
    private EditText mEditTextNC;
    private String sessionToken;
    AVUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Calls getSessionToken() directly on the result of getCurrentUser(), so this screen may
        // only be opened with a user logged in; a null user throws NullPointerException here.
        sessionToken = AVUser.getCurrentUser().getSessionToken();
        currentUser = AVUser.getCurrentUser();
        initView();
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBaocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });

    }

    private void initView() {
        mImageViewBack = findViewById(R.id.imageViewBack);
        mBaocun = findViewById(R.id.baocun);
        mEditTextNC = findViewById(R.id.editTextNC);
        // The box shows the "nc" value of the user fetched in onCreate, so the text is current
        // only as of when the screen opened.
        mEditTextNC.setText((String) currentUser.get("nc"));
    }

    /**
     * 修改昵称
     */
    private void update() {

        // Blank or whitespace-only input, such as "   ", is ignored with no save and no message.
        if (mEditTextNC.getText().toString().trim().isEmpty()) {
            return;
        }
        AVUser avUser=AVUser.getCurrentUser();
     if (avUser!=null){
         // The previous value is kept before it is overwritten so the error callback can restore
         // it into the same user object.
         final Object nc = avUser.get("nc");
         avUser.put("nc",mEditTextNC.getText().toString().trim());
         avUser.saveInBackground().subscribe(new Observer<AVObject>() {
             @Override
             public void onSubscribe(Disposable d) {

             }

             @Override
             public void onNext(AVObject avObject) {
                 Toast.makeText(NewsActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                 // Makes the saved object the current user, so later AVUser.getCurrentUser() calls
                 // see the new "nc".
                 AVUser.changeCurrentUser(avUser,true);
             }

             // A failed save puts the old "nc" value back and says so.
             @Override
             public void onError(Throwable e) {
                 avUser.put("nc", nc);
                 Toast.makeText(NewsActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
             }

             @Override
             public void onComplete() {

             }
         });
     }
    }
}
