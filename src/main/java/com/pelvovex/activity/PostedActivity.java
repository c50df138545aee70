/*
 * Collects a gallery post's title, tags, industry and original/reprint choice, then submits them
 * with a cover file and photo ids read from the static Pass holder. onCreate binds the views,
 * starts the industry list request, and adds a text watcher that turns space-terminated input into
 * tags shown in a TagCloudLayout; tapping a tag removes it. The industry popup reuses the adapter
 * built when that request succeeds, and picking an item stores industryid. The publish branch of
 * onClick checks its fields in a fixed order before posted() sends the POST, and the fabu flag
 * ignores repeat taps while a send is pending.
 */
package com.pelvovex.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.biaoqian.TagBaseAdapter;
import com.pelvovex.biaoqian.TagCloudLayout;
import com.pelvovex.model.Gallery_industryModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.LoadingDialog;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxtools.RxKeyboardTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostedActivity extends AppCompatActivity implements View.OnClickListener {
    //返回
    private LinearLayout ly_posted_back;
    //原创
    private LinearLayout ly_posted_original;
    //转载
    private LinearLayout ly_posted_reprint;
    //标题
    private EditText et_posted_topic;
    //转载网址
    private EditText et_posted_url;
    //发布
    private TextView tx_posted;
    //行业
    private TextView tx_posted_hangye;
    //原创图片
    private ImageView img_posted_original;
    //转载图片
    private ImageView img_posted_reprint;
    //标签
    private EditText et_posted_tags;
    //转载标签布局
    private LinearLayout ly_posted_url;
    //布局
    private TagCloudLayout mContainer;

    //是否原创
    private int isoriginal = -1;
    //Popupwindow
    private PopupWindow popWindow;
    //gson
    private Gson gson;
    //弹出布局
    private View popView;
    //返回
    private LinearLayout ly_pp_back;
    //rc弹出
    private RecyclerView rc_fenlei;
    //布局
    private GridLayoutManager gridLayoutManager;
    //分类适配器
    private RecyclerAdpter recyclerAdpter;
    //行业 model
    private Gallery_industryModel gallery_industryModel;
    //键
    private PreUtils preUtils;
    //行业id
    private int industryid = -1;
    //返回结果
    private ResultModel resultModel;

    /**
     * Renders sourceData as tags inside mContainer, so it has to be notified after every add or
     * remove on that list.
     */
    private TagBaseAdapter mAdapter;

    /**
     * Tags in the order they were typed, with duplicates kept; the same list backs mAdapter and is
     * sent as tags[].
     */
    private List<String> sourceData = new ArrayList<>();

    //Intent
    private Intent intent;
    /**
     * Extras of the launching intent; posted() reads the int "coverid" from it.
     */
    private Bundle bundle;
    //图片id
    private List<String> photoslist = new ArrayList();
    //封面
    private File cover;

    /**
     * Shown when a send starts and closed on success, refusal and network error alike.
     */
    private LoadingDialog dialog;

    /**
     * True while a post may be sent. posted() sets it to false, and only a refusal or an error
     * sets it back, so after a success further publish taps do nothing.
     */
    private boolean fabu = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posted);


        dialog = new LoadingDialog(this, "加载中...");
        //标题
        et_posted_topic = findViewById(R.id.et_posted_topic);

        et_posted_url = findViewById(R.id.et_posted_url);
        //发布
        tx_posted = findViewById(R.id.tx_posted);
        //行业
        tx_posted_hangye = findViewById(R.id.tx_posted_hangye);
        //原创
        ly_posted_original = findViewById(R.id.ly_posted_original);
        //转载
        ly_posted_reprint = findViewById(R.id.ly_posted_reprint);
        //原创图片
        img_posted_original = findViewById(R.id.img_posted_original);
        //转载图片
        img_posted_reprint = findViewById(R.id.img_posted_reprint);
        //标签
        et_posted_tags = findViewById(R.id.et_posted_tags);
        //返回
        ly_posted_back = findViewById(R.id.ly_posted_back);
        //转载类型编辑框
        ly_posted_url = findViewById(R.id.ly_posted_url);

        mContainer = (TagCloudLayout) findViewById(R.id.container);

        //发布
        tx_posted.setOnClickListener(this);
        //行业
        tx_posted_hangye.setOnClickListener(this);
        //原创
        ly_posted_original.setOnClickListener(this);
        //转载
        ly_posted_reprint.setOnClickListener(this);
        //返回
        ly_posted_back.setOnClickListener(this);

        mAdapter = new TagBaseAdapter(PostedActivity.this, sourceData);

        mContainer.setAdapter(mAdapter);

        et_posted_tags.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Reads the whole field rather than the changed range. A tag is committed only when
            // the text is not blank, is longer than one character and ends in a space; for example
            // "art " adds "art" and clears the field, while a lone " " trims to "" and is ignored.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = et_posted_tags.getText().toString();
                if (str.trim().equals("")) {

                } else {
                    if ((!str.trim().equals("")) && (str.length() > 1)) {
                        if (String.valueOf(str.charAt(str.length() - 1)).equals(" ")) {
                            if (str.replaceAll(" ", "") != "") {
                                sourceData.add(str.trim());
                                if (sourceData.size() != 0) {
                                    mContainer.setVisibility(View.VISIBLE);
                                } else {
                                    mContainer.setVisibility(View.GONE);
                                }
                                mAdapter.notifyDataSetChanged();
                                // Clearing the field calls this listener again with an empty
                                // string, which the first branch ignores, so no empty tag is
                                // added.
                                et_posted_tags.setText("");
                            }
                        }
                    }
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        intent = getIntent();
        bundle = intent.getExtras();
        // The cover path and the photo ids come from static fields set outside this activity, not
        // from the intent.
        cover = new File(Pass.cover);
        // Each id is turned into a string so the list can be added as photos_id[] URL parameters.
        for (int i = 0; i < Pass.photoid.size(); i++) {
            photoslist.add("" + Pass.photoid.get(i));
        }
        //行业接口
        getGallery_industry();
        mContainer.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Tag positions match sourceData indexes because the adapter draws that list
                // directly; the container is hidden again once the last tag is removed.
                sourceData.remove(position);
                mAdapter.notifyDataSetChanged();
                if (sourceData.size() == 0) {
                    mContainer.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ly_posted_back:
                finish();
                break;
            //分类弹框
            case R.id.tx_posted_hangye:
                //关闭键盘
                RxKeyboardTool.hideSoftInput(PostedActivity.this, et_posted_tags);
                showPopwindow();
                break;
            //原创
            case R.id.ly_posted_original:
                // 1 marks original and shows the URL row, whose text is sent as sale_url.
                isoriginal = 1;
                img_posted_original.setImageResource(R.drawable.img_yuanchuang_select);
                img_posted_reprint.setImageResource(R.drawable.img_yuanchuang_no);
                ly_posted_url.setVisibility(View.VISIBLE);
                break;
            //转载
            case R.id.ly_posted_reprint:
                // 0 marks reprint; the URL row is hidden and its text cleared, so a value typed
                // earlier is not sent.
                isoriginal = 0;
                img_posted_original.setImageResource(R.drawable.img_yuanchuang_no);
                img_posted_reprint.setImageResource(R.drawable.img_yuanchuang_select);
                ly_posted_url.setVisibility(View.GONE);
                et_posted_url.setText("");
                break;
            //发布
            case R.id.tx_posted:
                // The checks run in this order: title, at least one tag, industry chosen, original
                // flag chosen. The first one that fails shows its toast and stops the send.
                if (et_posted_topic.getText().toString().trim().equals("")) {
                    Toast.makeText(PostedActivity.this, "请添加标题", Toast.LENGTH_SHORT).show();
                } else {
                    if (sourceData.size() > 0) {
                        if (industryid == -1) {
                            Toast.makeText(PostedActivity.this, "请选择行业", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isoriginal == -1) {
                                Toast.makeText(PostedActivity.this, "请选择是否原创", Toast.LENGTH_SHORT).show();
                            } else {
                                // False while a request is pending, so a double tap sends only
                                // once.
                                if (fabu) {
                                    posted();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(PostedActivity.this, "请添加至少一个标签", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    //发布
    private void posted() {
        dialog.show();
        fabu = false;
        // The bearer token is read from PreUtils under "token". The cover goes as a file parameter
        // and cover_id as the int extra from the launching bundle.
        PostRequest postRequest = OkGo.post(Api.POSTGALLERY_API)
                .headers("Authorization", "Bearer " + preUtils.getParam(this, "token", ""))
                .params("cover", cover)
                .params("cover_id", bundle.getInt("coverid"))
                .params("title", et_posted_topic.getText().toString())
                .params("industry", industryid)
                .params("original", isoriginal);

        // Both lists are added as repeated query parameters, one per element; for example tags
        // ["a","b"] gives tags[]=a and tags[]=b.
        postRequest.addUrlParams("photos_id[]", photoslist);
        postRequest.addUrlParams("tags[]", sourceData);
        // For a reprint this is an empty string, because choosing reprint cleared the field.
        postRequest.params("sale_url", et_posted_url.getText().toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                resultModel = gson.fromJson(response.body(), ResultModel.class);
                if (resultModel.getStatus() != 0) {
                    // A refused post shows the server's message and may be sent again.
                    Toast.makeText(PostedActivity.this, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.close();
                    fabu = true;
                    return;
                }
                // On success the cover path in Pass is cleared and HomeActivity is opened; fabu
                // stays false and this activity is not finished here.
                Pass.cover = "";
                startActivity(new Intent(PostedActivity.this, HomeActivity.class));
                Toast.makeText(PostedActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                dialog.close();
            }

            @Override
            public void onError(Response<String> response) {
                // A network or HTTP failure closes the dialog and lets the user try again.
                super.onError(response);
                dialog.close();
                fabu = true;
                Toast.makeText(PostedActivity.this, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 弹窗提示框
     **/
    private void showPopwindow() {
        // The popup takes the width and height of the first child of R.id.posted and is shown at
        // the bottom centre over it.
        View parent = ((ViewGroup) this.findViewById(R.id.posted)).getChildAt(0);
//        底部布局
        popView = View.inflate(this, R.layout.popupwindow_hangye, null);
        ly_pp_back = popView.findViewById(R.id.ly_pp_back);
        rc_fenlei = popView.findViewById(R.id.rc_fenlei);
        // The popup is inflated again on every call but gets the adapter that getGallery_industry
        // stored, so a previous choice is still highlighted.
        rc_fenlei.setAdapter(recyclerAdpter);
        gridLayoutManager = new GridLayoutManager(PostedActivity.this, 3);
        rc_fenlei.setLayoutManager(gridLayoutManager);
//        设置宽度和高度
        popWindow = new PopupWindow(popView, parent.getWidth(), parent.getHeight());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);


        // The switch has no cases, so any click on the back row dismisses the popup.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                }
                popWindow.dismiss();
            }
        };
        ly_pp_back.setOnClickListener(listener);
        rc_fenlei.setOnClickListener(listener);

        //背景
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);

        // The translucent background set above, together with outside-touchable, lets a tap
        // outside the content close the window.
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Holds a reference to the industry list from the response and binds one ViewHolder per entry.
     */
    class RecyclerAdpter extends RecyclerView.Adapter<PostedActivity.ViewHolder> {

        private List<Gallery_industryModel.Data.GalleryIndustry> mlist;

        public RecyclerAdpter(List<Gallery_industryModel.Data.GalleryIndustry> modellist) {
            this.mlist = modellist;
        }

        @Override
        public PostedActivity.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with no parent, so the root's layout params from the item XML are not
            // applied.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * An item tap writes the industry name into tx_posted_hangye, stores its id in industryid and
     * dismisses the popup. That id then decides the highlight in refreshView the next time the
     * popup binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private Gallery_industryModel.Data.GalleryIndustry mModel;

        private final ImageView img_class;
        private final TextView tx_class;

        public ViewHolder(View itemView) {
            super(itemView);
            img_class = itemView.findViewById(R.id.img_class);
            tx_class = itemView.findViewById(R.id.tx_class);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tx_posted_hangye.setText(mModel.getName());
                    industryid = mModel.getId();
                    popWindow.dismiss();
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryIndustry item) {
            this.mModel = item;
        }

        void refreshView() {
            // The entry whose id equals industryid gets its select icon and the blue colour; every
            // other entry gets the no_select icon and dark grey text.
            if (mModel.getId() == industryid) {
                PicassoUtils.loadImageViewHolder(PostedActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(PostedActivity.this, mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);

            }
            tx_class.setText(mModel.getName());

        }
    }

    //行业标签
    private void getGallery_industry() {
        // This GET carries no Authorization header. recyclerAdpter is assigned only when the
        // response succeeds.
        OkGo.<String>get(Api.GALLERIES_INDUSTRY_API)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        gallery_industryModel = gson.fromJson(response.body(), Gallery_industryModel.class);
                        // The first entry of the list is dropped before the adapter is built, so
                        // it never appears in the popup.
                        gallery_industryModel.getData().getGallery_industry().remove(0);
                        recyclerAdpter = new RecyclerAdpter(gallery_industryModel.getData().getGallery_industry());
                    }
                });
    }

    //由uri获取文件路径
    public static String getRealFilePath(final Context context, final Uri uri) {
        // Maps a Uri to a file path. With no scheme or the file scheme the path comes from the Uri
        // itself; with the content scheme it is read from the DATA column of a resolver query. Any
        // other scheme returns null.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // When the column is absent the index is -1 and data stays null; the cursor is
                    // closed either way.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the start and end of the page session to Umeng analytics, paired with the call
        // in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
