/*
 * Base for the app's activities, requiring each one to supply an initView step that looks up and
 * wires its views.
 */
package com.example.tianxiayingshi.activity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 初始化控件
     */
    abstract void initView();
}
