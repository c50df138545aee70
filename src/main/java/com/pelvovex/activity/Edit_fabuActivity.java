/*
 * Edits an already published gallery post: the screen is filled from the extras of the launching
 * intent, the user changes the title, original or reprint choice, sale link, tags and industry,
 * and the changes are posted to the server. Tags live in sourceData, which the tag text watcher
 * adds to, the tag cloud shows and click-removes, and the request sends. The industry list arrives
 * from a separate request and backs the popup grid, whose item clicks set industryid. The publish
 * handler checks the form first, and the fabu flag blocks a second send while one is running.
 */
package com.pelvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxtools.RxKeyboardTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides its own view clicks, this activity overrides touch dispatch so that tapping outside the
 * focused text field closes the soft keyboard.
 */
public class Edit_fabuActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText et_posted_topic;
    private EditText et_posted_url;
    private EditText et_posted_tags;
    private TextView tx_posted;
    private TextView tx_posted_hangye;
    private LinearLayout ly_posted_original;
    private LinearLayout ly_posted_reprint;
    private ImageView img_posted_original;
    private ImageView img_posted_reprint;
    private LinearLayout ly_posted_back;
    private LinearLayout ly_posted_url;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rc_fenlei;
    private RecyclerAdpter recyclerAdpter;
    private Gallery_industryModel gallery_industryModel;
    private Gson gson;
    private PopupWindow popWindow;
    private View popView;
    private TagCloudLayout mContainer;
    private TagBaseAdapter mAdapter;
    private File cover;
    private ResultModel resultModel;
    private Intent intent;
    private Bundle bundle;
    /**
     * Cover id taken from the extras and sent back unchanged as cover_id; only the optional cover
     * file can replace the image.
     */
    private int cover_id;
    private String[] photos;
    private String[] tags;
    private PreUtils preUtils;
    private String slug;
    /**
     * Photo ids copied from the "photos" extra and sent unchanged as repeated photos_id[]
     * parameters.
     */
    private List<String> photoslist = new ArrayList<>();
    /**
     * Stays -1 only until onCreate reads "industry_id"; Bundle.getInt returns 0 for a missing key,
     * so the "choose an industry" check fires only if the extra was exactly -1.
     */
    private int industryid=-1;
    private int isoriginal=1;  //1是原创,0是转载
    /**
     * Shared tag list: the text watcher appends to it, the tag cloud click removes from it, and
     * posted() sends it.
     */
    private List<String> sourceData = new ArrayList<>();
    private LoadingDialog dialog;
    /**
     * True when a publish request may be started; see posted().
     */
    private boolean fabu=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every extra read below is expected to be present: the tags and photos arrays are looped
        // over directly, so a missing array would stop the screen opening.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fabu);
        et_posted_topic=(EditText)findViewById(R.id.et_posted_topic);
        et_posted_url=(EditText)findViewById(R.id.et_posted_url);
        tx_posted=(TextView)findViewById(R.id.tx_posted);
        tx_posted_hangye=(TextView)findViewById(R.id.tx_posted_hangye);
        ly_posted_original=(LinearLayout)findViewById(R.id.ly_posted_original);
        ly_posted_reprint=(LinearLayout)findViewById(R.id.ly_posted_reprint);
        img_posted_original=(ImageView) findViewById(R.id.img_posted_original);
        img_posted_reprint=(ImageView)findViewById(R.id.img_posted_reprint);
        et_posted_tags=(EditText)findViewById(R.id.et_posted_tags);
        ly_posted_back=(LinearLayout)findViewById(R.id.ly_posted_back);
        ly_posted_url=(LinearLayout)findViewById(R.id.ly_posted_url);
        mContainer= (TagCloudLayout) findViewById(R.id.container);
        tx_posted.setOnClickListener(this);
        tx_posted_hangye.setOnClickListener(this);
        ly_posted_original.setOnClickListener(this);
        ly_posted_reprint.setOnClickListener(this);
        ly_posted_back.setOnClickListener(this);
        //输入空格时添加标签
        et_posted_tags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A tag is taken when the text ends in a space and holds more than one character.
                // For example, typing "logo " adds "logo" and clears the field; a lone " " is
                // skipped because it trims to empty. "a b " is added as one tag, "a b".
                String str=et_posted_tags.getText().toString();
                if(!str.trim().equals("")&&str.length()>1){
                        if (String.valueOf(str.charAt(str.length()-1)).equals(" ")) {
                            if (str.replaceAll(" ", "")!="") {
                                sourceData.add(str.trim());
                                if(sourceData.size()!=0) {
                                    mContainer.setVisibility(View.VISIBLE);
                                }else{
                                    mContainer.setVisibility(View.GONE);
                                }
                                // Clearing the field calls this watcher again with an empty
                                // string, which fails the first check, so no empty tag is added.
                                mAdapter.notifyDataSetChanged();
                                et_posted_tags.setText("");
                            }
                        }
                  }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        intent=getIntent();
        bundle=intent.getExtras();
        slug=bundle.getString("slug");
        // With no "coverpath" extra, cover stays null and the request attaches no file.
        if(bundle.getString("coverpath")!=null){
            cover=new File(bundle.getString("coverpath"));
        }else{
            cover=null;
        }
        cover_id=bundle.getInt("coverid");
        et_posted_topic.setText(bundle.getString("name"));
        industryid=bundle.getInt("industry_id");
        // Any value other than 1 is treated as a reprint; the sale link row is shown only for
        // original posts.
        if(bundle.getInt("original")==1){
            isoriginal=1;
            img_posted_original.setImageResource(R.drawable.img_yuanchuang_select);
            img_posted_reprint.setImageResource(R.drawable.img_yuanchuang_no);
            ly_posted_url.setVisibility(View.VISIBLE);
        }else{
            isoriginal=0;
            img_posted_original.setImageResource(R.drawable.img_yuanchuang_no);
            img_posted_reprint.setImageResource(R.drawable.img_yuanchuang_select);
            ly_posted_url.setVisibility(View.GONE);
        }
        if(bundle.getString("sale_url")!=null){
            et_posted_url.setText(bundle.getString("sale_url"));
        }
        tags=bundle.getStringArray("tags");
        for(int i=0;i<tags.length;i++){
            sourceData.add(tags[i]);
        }
        if(sourceData.size()!=0) {
            mContainer.setVisibility(View.VISIBLE);
        }
        // The adapter is given sourceData itself, so later adds and removes show after
        // notifyDataSetChanged.
        mAdapter = new TagBaseAdapter(this, sourceData);
        mContainer.setAdapter(mAdapter);

        photos=bundle.getStringArray("photos");
        for(int i=0;i<photos.length;i++){
            photoslist.add(photos[i]);
        }

        // The industry label is filled in only once this request answers; until then the label
        // shows its layout text.
        getGallery_industry();

        //标签移除
        mContainer.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The position comes from the tag cloud, so it indexes the same list the adapter
                // draws.
                sourceData.remove(position);
                mAdapter.notifyDataSetChanged();
                if(sourceData.size()==0){
                    mContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Publishing checks the title, then the tag count, then the industry, and shows the first
        // failing message. For example, an empty title with no tags reports only the missing
        // title.
        switch (v.getId()){
            case R.id.tx_posted:
                //发布
                if(et_posted_topic.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请添加标题", Toast.LENGTH_SHORT).show();
                }else if(sourceData.size()<=0){
                    Toast.makeText(this,"请添加至少一个标签",Toast.LENGTH_SHORT).show();
                }else if(industryid==-1){
                    Toast.makeText(this,"请选择行业",Toast.LENGTH_SHORT).show();
                }else{
                    if(fabu){
                        posted(slug);
                    }
                }
                break;
            case R.id.tx_posted_hangye:
                //选择行业
                RxKeyboardTool.hideSoftInput(this,et_posted_tags);
                showPopwindow();
                break;
            case R.id.ly_posted_original:
                //原创
                isoriginal=1;
                img_posted_original.setImageResource(R.drawable.img_yuanchuang_select);
                img_posted_reprint.setImageResource(R.drawable.img_yuanchuang_no);
                ly_posted_url.setVisibility(View.VISIBLE);
                break;
            case R.id.ly_posted_reprint:
                isoriginal=0;
                img_posted_original.setImageResource(R.drawable.img_yuanchuang_no);
                img_posted_reprint.setImageResource(R.drawable.img_yuanchuang_select);
                ly_posted_url.setVisibility(View.GONE);
                // Switching to reprint clears the link, so a reprint always sends an empty
                // sale_url.
                et_posted_url.setText("");
                break;
            case R.id.ly_posted_back:
                //退出编辑详情
                finish();
                break;
        }
    }


    /**
     * 发布
     */

    private void posted(final String slug){
        // The dialog is closed on every path that sets fabu back to true, and also on success.
        dialog=new LoadingDialog(this,"加载中...");
        dialog.show();
        // fabu is cleared before the request, so taps on publish are ignored while it runs; a
        // refused or failed request sets it back.
        fabu=false;
        // The slug goes into the path, and the token read from preferences goes in a Bearer
        // header. Scalar fields go as body parameters, while tags and photo ids go as repeated URL
        // parameters, one per list item.
        PostRequest<String> postRequest=OkGo.<String>post(Api.POSTGALLERY_EDIT_API+slug+"/edit-post")
                .headers("Authorization","Bearer "+preUtils.getParam(this,"token",""))
                .params("cover_id",cover_id)
                .params("title",et_posted_topic.getText().toString())
                .params("industry", industryid)
                .params("original",isoriginal)
                .params("sale_url",et_posted_url.getText().toString())
                .addUrlParams("tags[]",sourceData)
                .addUrlParams("photos_id[]",photoslist);
        // The cover file is attached only when the launching screen passed a path; otherwise the
        // server keeps the cover named by cover_id.
        if(cover!=null){
            postRequest.params("cover",cover);
        }
        postRequest.execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            gson=new Gson();
                            resultModel=gson.fromJson(response.body(), ResultModel.class);
                            // A status of 0 means the edit was accepted; any other value carries a
                            // message from the server.
                            if (resultModel.getStatus() != 0) {
                                // A refused edit shows the server's message and may be sent again.
                                Toast.makeText(Edit_fabuActivity.this,resultModel.getMessage(),Toast.LENGTH_SHORT).show();
                                dialog.close();
                                fabu=true;
                                return;
                            }
                            Toast.makeText(Edit_fabuActivity.this,"编辑成功",Toast.LENGTH_SHORT).show();
                            // After success, the detail screen is opened under the key "Slug".
                            // This activity and the open EditActivity are then finished, and a
                            // string event is posted on the default EventBus for its subscribers.
                            intent=new Intent();
                            intent.setClass(Edit_fabuActivity.this,ParticularsActivity.class);
                            bundle=new Bundle();
                            bundle.putString("Slug",slug);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            dialog.close();
                            finish();
                            EditActivity.instance.finish();
                            EventBus.getDefault().post("shuaxin");
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // A network or HTTP failure is shown with a fixed message rather than
                            // a server one.
                            super.onError(response);
                            dialog.close();
                            fabu=true;
                            Toast.makeText(Edit_fabuActivity.this,"编辑失败，请检查网络",Toast.LENGTH_SHORT).show();
                        }
                });
    }



    //弹出PopupWindow
    private void showPopwindow() {
        //获取最外层view
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        // The popup view and its grid are inflated again on every call, and the grid is given the
        // adapter that getGallery_industry last built.
        popView = View.inflate(this, R.layout.popupwindow_hangye, null);
        LinearLayout ly_pp_back=(LinearLayout)popView.findViewById(R.id.ly_pp_back);
        rc_fenlei = (RecyclerView) popView.findViewById(R.id.rc_fenlei);
        rc_fenlei.setAdapter(recyclerAdpter);
        // Three industries per row.
        gridLayoutManager = new GridLayoutManager(this, 3);
        rc_fenlei.setLayoutManager(gridLayoutManager);
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        // The popup covers the whole screen. Being focusable and touchable outside lets a tap
        // outside it, or the back key, dismiss it.
        popWindow = new PopupWindow(popView, width, height);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // Both switch cases are empty, so a click on either the back area or the grid view itself
        // just dismisses the popup; item clicks are handled in ViewHolder.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.rc_fenlei:
                        break;
                    case R.id.ly_pp_back:
                        break;
                }
                popWindow.dismiss();
            }
        };
        ly_pp_back.setOnClickListener(onClickListener);
        rc_fenlei.setOnClickListener(onClickListener);

        //半透明背景
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        //弹出位置
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 获取行业分类信息
     */
    private void getGallery_industry() {
        // The industry list is fetched without an auth header and may answer before or after the
        // user opens the popup.
        OkGo.<String>get(Api.GALLERIES_INDUSTRY_API)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        gallery_industryModel = gson.fromJson(response.body(), Gallery_industryModel.class);
                        // The first entry of the list is dropped before display, so the grid and
                        // the label lookup below both work on the shortened list.
                        gallery_industryModel.getData().getGallery_industry().remove(0);
                        recyclerAdpter = new RecyclerAdpter(gallery_industryModel.getData().getGallery_industry());
                        // Finds the entry whose id equals the industryid loaded from the extras
                        // and shows its name. If no entry matches, the label keeps its layout
                        // text.
                        for(int i=0;i<gallery_industryModel.getData().getGallery_industry().size();i++){
                            if(industryid==gallery_industryModel.getData().getGallery_industry().get(i).getId()){

                                tx_posted_hangye.setText(gallery_industryModel.getData().getGallery_industry().get(i).getName());
                            }
                        }
                    }
                });
    }

    /**
     * 分类适配器
     */
    class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Holds the list from the industry response directly, not a copy.
         */
        private List<Gallery_industryModel.Data.GalleryIndustry> mlist;

        public RecyclerAdpter(List<Gallery_industryModel.Data.GalleryIndustry> list) {
            this.mlist = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item layout's own layout parameters are not
            // applied against the grid.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The model is set before refreshView, and it is also what the item click listener
            // reads.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * 分类条目
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView img_class;
        private final TextView tx_class;
        private Gallery_industryModel.Data.GalleryIndustry mModel;

        public ViewHolder(View itemView) {
            super(itemView);
            img_class = (ImageView)itemView.findViewById(R.id.img_class);
            tx_class=(TextView)itemView.findViewById(R.id.tx_class);

            // Picking an item sets both the visible label and industryid, which the publish check
            // and the request use, then closes the popup.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tx_posted_hangye.setText(mModel.getName());
                    industryid=mModel.getId();
                    popWindow.dismiss();
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryIndustry item) {
            mModel = item;
        }


        void refreshView(){
            // Loads the icon for the unselected state; there is no selected state in this grid.
            PicassoUtils.loadImageViewHolder(Edit_fabuActivity.this,mModel.getIco_status().getNo_select(),img_class);
            tx_class.setText(mModel.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so Umeng analytics can track the page session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down can close the keyboard; moves and releases skip the check.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside its bounds in
     * window coordinates. A focus that is not a text field, or a null focus, returns false.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Worked example: a field with its window position at left 40 and top 200, width 300
            // and height 50 spans x 40–340 and y 200–250. A touch at (100, 220) keeps the
            // keyboard, while a touch at (100, 260) hides it. The checks are strict, so a touch
            // exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
