/*
 * Base for the app's fragments, requiring an initView step that receives the inflated root view
 * and wires its children.
 */
package com.example.tianxiayingshi.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * 初始化控件
     */
    abstract void initView(View v);
}
