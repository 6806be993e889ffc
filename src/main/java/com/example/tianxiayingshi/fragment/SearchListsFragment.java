/*
 * Searches every source in Constant.ArrUrl for the title passed in the fragment arguments and
 * lists the matching entries. For each source, getData asks the list endpoint for ids, then
 * getDetail fetches details for those ids, keeps entries whose name contains the title, stamps
 * them with that source's name and URL, and posts them to the main thread. There they are appended
 * to listBeans, the adapter is refreshed and the progress counter advances. Sources are queried in
 * parallel, so results appear in the order their responses arrive. Tapping an entry opens
 * PlayActivity with it.
 */
package com.example.tianxiayingshi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tianxiayingshi.Adapter.SearchLvAdapter;
import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.activity.PlayActivity;
import com.example.tianxiayingshi.bean.DataBean;
import com.example.tianxiayingshi.bean.ListsBean;
import com.example.tianxiayingshi.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SearchListsFragment extends BaseFragment {
    private static final String TAG = "SearchListsFragment";
    private ListView lv;
    private SearchLvAdapter adapter;
    /**
     * Backing list shared with the adapter; it is only changed inside handler posts, so on the
     * main thread.
     */
    private List<DataBean.ListBean> listBeans;
    private Handler handler;

    private String title;
    private TextView tvList;
    /**
     * Number of sources whose detail response parsed, shown as "n/total"; failed or unparsable
     * sources never add to it.
     */
    private int tag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_lists, container, false);
        // The same title is both the search keyword sent to each source and the substring filter
        // applied in getDetail.
        title = getArguments().getString("title");
        initView(view);
        // Created on the main thread, so posts from OkHttp's callback threads run on the main
        // thread.
        handler = new Handler();

        setLv();
        // The index i is carried through both requests so each response maps back to its own
        // ArrUrl and ArrUrlName entries.
        for (int i = 0; i < Constant.ArrUrl.length; i++) {
            getData(i);
        }
        return view;
    }
    private void getData(final int i) {
        // The search term is encoded, so characters like '&', '#' or spaces stay part of it.
        String url = Constant.ArrUrl[i] + "?ac=list&wd=" + Uri.encode(title);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string().trim();
                try {
                    ListsBean bean = new Gson().fromJson(string, ListsBean.class);
                    StringBuffer ids = new StringBuffer();
                    // For ids 12 and 34 this builds ArrUrl[i] + "?ac=detail&ids=12,34," with one
                    // comma after each id.
                    ids.append(Constant.ArrUrl[i] + "?ac=detail&ids=");

                    for (int j = 0; j <bean.getList().size();j++){
                        ids.append(bean.getList().get(j).getVod_id()+",");
                    }
                    getDetail(ids.toString(), i);
                }catch (JsonSyntaxException | NullPointerException e){

                }


            }
        });
    }


    @Override
    void initView(View v) {
        lv = v.findViewById(R.id.lv);
        tvList = v.findViewById(R.id.tv_search_list);
        listBeans = new ArrayList<>();

        tvList.setText("正在搜索0/" + Constant.ArrUrl.length);
    }

    private void setLv() {
        // The adapter wraps listBeans itself, so later addAll calls show up after
        // notifyDataSetChanged.
        adapter = new SearchLvAdapter(getActivity(), R.layout.search_list_item, listBeans);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PlayActivity.class);
                // putExtra only accepts this bean because it is Serializable or Parcelable.
                intent.putExtra("bean",listBeans.get(position));
                startActivity(intent);
            }
        });

    }

    private void getDetail(String url, final int i) {
        Log.i(TAG, "getDetail: "+url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string().trim();
                final List<DataBean.ListBean> matches = new ArrayList<>();
                try {
                    DataBean temBean = new Gson().fromJson(string, DataBean.class);
                    for (int j = 0; j < temBean.getList().size(); j++) {
                        // Case-sensitive substring test: title "abc" keeps "abc 2" but not "ABC".
                        if (temBean.getList().get(j).getVod_name().contains(title)){
                            temBean.getList().get(j).setUrlName(Constant.ArrUrlName[i]);
                            temBean.getList().get(j).setUrl(Constant.ArrUrl[i]);
                            matches.add(temBean.getList().get(j));
                        }
                    }
                }catch (JsonSyntaxException | NullPointerException e){
                    // On a parse failure nothing is posted, so the list and counter stay unchanged
                    // for this source.
                    return;
                }

                if (handler!=null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Matches are collected off the main thread and appended in one step,
                            // so the adapter never sees a half-filled batch.
                            listBeans.addAll(matches);
                            adapter.notifyDataSetChanged();
                            tag += 1;
                            tvList.setText("正在搜索" + tag + "/" + Constant.ArrUrl.length);

                        }
                    });
                }

            }
        });
    }


}
