/*
 * Shows one gallery's photos for editing and then hands the result to Edit_fabuActivity. onCreate
 * reads the "Slug" extra, and photoload fetches the gallery, which fills editModel, the adapter
 * and the parallel photoid list. The camera or album picker feeds photoupload, which appends new
 * photos. Row taps lead to deletephoto, photodesc or a UCrop cover crop whose result sets
 * coverpath. Each of these keeps photoid at the same index as its adapter row, and coverid tracks
 * the chosen cover, so the next button can send ordered ids, the cover and the gallery fields.
 */
package com.pelvovex.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.EditModel;
import com.pelvovex.model.Photos;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.LoadingDialog;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.vondear.rxtools.RxKeyboardTool;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Next button; it opens Edit_fabuActivity only once a cover id is set.
     */
    private TextView tx_posted_next;
    private RecyclerView re_posted;
    private ImageView img_posted_addimg;
    /**
     * Last parsed reply of deletephoto or photodesc, reused by both callbacks.
     */
    private ResultModel resultModel;
    //设置PopupWindow
    private Button btnCamera;
    private Button btnAlbum;
    private Button btnCancel;
    private Gson gson;
    /**
     * Parsed edit response from photoload; its photo list is the same list object the adapter
     * holds, so swaps made in onMove change the rows directly.
     */
    private EditModel editModel;

    private RecyclerAdpter adapter;
    private RelativeLayout re_shangchuan, re_cover_null;
    /**
     * ly_posted_miaoshu is the in-page description panel, hidden by its OK button, its close
     * button and view_onClick.
     */
    private LinearLayout ly_back, ly_pup_description_close, ly_posted_miaoshu;
    private EditText et_posted_description_text;
    private TextView tx_popuwindow_posted_ok;
    private File addfile;
    /**
     * Compressed files from the last picker result, rebuilt on each result before upload.
     */
    private List<File> filelist;
    /**
     * Set to the activity being created in onCreate.
     */
    public static EditActivity instance;
    private PreUtils preUtils;
    /**
     * Row index whose description is being edited; set by showPosted and read when OK is pressed.
     */
    private int msposition;
    private View view_onClick;
    /**
     * Server ids in the same order as the adapter rows, so index i here and row i name the same
     * photo; load, upload, drag and delete all keep this alignment.
     */
    private List<Integer> photoid = new ArrayList<>();
    /**
     * Id of the chosen cover photo, or -1 when none is set; it comes from the server on load or
     * from a cover tap in a row.
     */
    private int coverid = -1;
    private ResultModel<List<Photos>> editlist;
    private LoadingDialog dialog;
    /**
     * Local path of the cropped cover; only a crop result sets it, so it stays null when the cover
     * came from the loaded gallery.
     */
    private String coverpath;
    private List<LocalMedia> selectList;
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Store this instance in the static field.
        instance = this;

        tx_posted_next = (TextView) findViewById(R.id.tx_posted_next);
        re_posted = (RecyclerView) findViewById(R.id.re_posted);
        re_posted.setNestedScrollingEnabled(false);
        img_posted_addimg = (ImageView) findViewById(R.id.img_posted_addimg);
        re_shangchuan = (RelativeLayout) findViewById(R.id.re_shangchuan);
        re_cover_null = (RelativeLayout) findViewById(R.id.re_cover_null);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        et_posted_description_text = (EditText) findViewById(R.id.et_posted_description_text);
        tx_popuwindow_posted_ok = (TextView) findViewById(R.id.tx_popuwindow_posted_ok);
        ly_pup_description_close = (LinearLayout) findViewById(R.id.ly_pup_description_close);
        ly_posted_miaoshu = (LinearLayout) findViewById(R.id.ly_posted_miaoshu);
        view_onClick = findViewById(R.id.view_onClick);

        tx_popuwindow_posted_ok.setOnClickListener(this);
        ly_pup_description_close.setOnClickListener(this);
        view_onClick.setOnClickListener(this);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.finish();
            }
        });
        img_posted_addimg.setOnClickListener(this);
        tx_posted_next.setOnClickListener(this);


        // The list is set up before the load starts so drag handling is attached; the adapter
        // itself is only set when the response arrives.
        initRecycle();

        intent = getIntent();
        bundle = intent.getExtras();
        // The launching intent must carry extras with a "Slug" string, because getExtras is used
        // without a null check.
        photoload(bundle.getString("Slug"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_posted_addimg:
                showPopwindow();
                break;

            case R.id.tx_popuwindow_posted_ok://确定
                ly_posted_miaoshu.setVisibility(View.GONE);
                // photoid and the adapter list share indexes, so the id at msposition belongs to
                // the row being described.
                photodesc(msposition, photoid.get(msposition), et_posted_description_text.getText().toString());
                break;

            case R.id.ly_pup_description_close://关闭
                ly_posted_miaoshu.setVisibility(View.GONE);
                break;

            case R.id.view_onClick:
                ly_posted_miaoshu.setVisibility(View.GONE);
                break;

            case R.id.tx_posted_next://下一步
                // -1 means no cover has been chosen or the cover photo was deleted; the user is
                // asked to set one.
                if (coverid == -1) {
                    Toast.makeText(EditActivity.this, "请设置封面", Toast.LENGTH_SHORT).show();
                } else {
                    String[] photo = new String[photoid.size()];
                    String[] tags = new String[editModel.getData().getTagsArray().size()];

                    for (int i = 0; i < photoid.size(); i++) {
                        // Ids are sent as strings in the current drag order, for example [12, 7]
                        // becomes {"12", "7"}.
                        photo[i] = photoid.get(i) + "";
                    }
                    for (int i = 0; i < editModel.getData().getTagsArray().size(); i++) {
                        tags[i] = editModel.getData().getTagsArray().get(i);
                    }
                    intent = new Intent();
                    intent.setClass(EditActivity.this, Edit_fabuActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("coverid", coverid);
                    bundle.putString("coverpath", coverpath);
                    bundle.putStringArray("photos", photo);
                    bundle.putStringArray("tags", tags);
                    bundle.putString("name", editModel.getData().getGallery().getName());
                    bundle.putInt("industry_id", editModel.getData().getGallery().getIndustry_id());
                    bundle.putString("sale_url", editModel.getData().getGallery().getSale_url());
                    bundle.putInt("original", editModel.getData().getGallery().getOriginal());
                    bundle.putString("slug", editModel.getData().getGallery().getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    //初始化recyclerView
    private void initRecycle() {
        // A span count of 1 makes the grid a single-column list.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        re_posted.setLayoutManager(gridLayoutManager);
        re_posted.setItemAnimator(new DefaultItemAnimator());
        ItemTouchHelper itemtouchhelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            //设置移动方向
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows can be dragged up or down only, and the swipe flags of 0 mean swipe never
                // starts, so onSwiped stays empty.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //移动交换数据位置
                Collections.swap(editModel.getData().getPhotos(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                newlist(photoid, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


            }

            @Override
            //是否可以拖动
            public boolean isLongPressDragEnabled() {
                // A long press on any row starts the drag.
                return true;
            }
        });
        itemtouchhelper.attachToRecyclerView(re_posted);
    }


    //照片弹窗
    private void showPopwindow() {
        // The first child of the content frame serves as the anchor for showing the popup.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        View popView = View.inflate(this, R.layout.popupwindow_camera, null);
        btnCamera = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
        btnAlbum = (Button) popView.findViewById(R.id.btn_camera_pop_album);
        btnCancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The popup covers the whole screen, and its translucent dark background dims the page
        // behind the buttons.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera_pop_camera:
                        // Camera and album both use CHOOSE_REQUEST, so onActivityResult treats a
                        // photo taken and a photo picked the same way.
                        PictureSelector.create(EditActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .minimumCompressSize(1)
                                .synOrAsy(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);

                        break;
                    case R.id.btn_camera_pop_album:
                        PictureSelector.create(EditActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9)// 最大图片选择数量
                                .imageSpanCount(3)// 每行显示个数
                                .selectionMode(PictureConfig.MULTIPLE)// 多选
                                .previewImage(true)// 是否可预览图片
                                .isCamera(false)// 是否显示拍照按钮
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                                .compress(true)// 是否压缩
                                .isGif(true)
                                .minimumCompressSize(1)// 小于1kb的图片不压缩
                                .synOrAsy(true) //同步true或异步false 压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;

                    default:
                        break;
                }
                // Each button, cancel included, closes the popup after its action starts.
                popWindow.dismiss();
            }
        };
        btnCamera.setOnClickListener(listener);
        btnAlbum.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop returns another result code and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    filelist = new ArrayList<>();
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        // Both picker setups turn compression on, so the compressed path is read
                        // for each selected item.
                        addfile = new File(selectList.get(i).getCompressPath());
                        filelist.add(addfile);
                    }
                    photoupload(filelist);
                    break;
                case UCrop.REQUEST_CROP://裁剪图片
                    coverpath = getRealFilePath(this, UCrop.getOutput(data));
                    // Once the crop succeeds, the adapter highlights the row whose id was stored
                    // in coverid when the cover icon was tapped.
                    adapter.setItemSel(coverid);
                    break;
            }
        }
    }

    //获取所有照片id 0
    private void photoload(final String slug) {
        dialog = new LoadingDialog(this, "加载中...");
        dialog.show();
        // GET on the gallery's edit URL with the bearer token kept under "token"; the slug is
        // placed between the base path and "/edit".
        OkGo.<String>get(Api.GALLERIES_EDIT + slug + "/edit").headers("Authorization", "Bearer " + PreUtils.getParam(this, "token", "")).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                editModel = gson.fromJson(response.body(), EditModel.class);
                // A reply without data is read again as a plain ResultModel only to show its
                // message; the adapter is then not created.
                if (editModel.getData() != null) {
                    adapter = new RecyclerAdpter(editModel.getData().getPhotos());
                    re_posted.setAdapter(adapter);
                    if (editModel.getData().getPhotos().size() > 0) {
                        for (int i = 0; i < editModel.getData().getPhotos().size(); i++) {
                            photoid.add(editModel.getData().getPhotos().get(i).getId());
                        }
                        // The cover id is only read when the gallery has at least one photo;
                        // refreshView compares each row against it, so the loaded cover shows as
                        // selected without calling setItemSel.
                        coverid = editModel.getData().getGallery().getCover_id();
                    }
                } else {
                    Toast.makeText(EditActivity.this, gson.fromJson(response.body(), ResultModel.class).getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.close();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dialog.close();
                Toast.makeText(EditActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //上传照片 1
    private void photoupload(List<File> filelist) {
        dialog = new LoadingDialog(this, "加载中...");
        dialog.show();
        // All chosen files go in one multipart request under the repeated field name "photos[]".
        OkGo.<String>post(Api.PHOTO_UPLOAD_API).headers("Authorization", "Bearer " + PreUtils.getParam(this, "token", "")).addFileParams("photos[]", filelist).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                editlist = gson.fromJson(response.body(), new TypeToken<ResultModel<List<Photos>>>() {
                }.getType());
                // Any status other than 0 is a refusal; nothing is added and the server message is
                // shown.
                if (editlist.getStatus() != 0) {
                    Toast.makeText(EditActivity.this, editlist.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.close();
                    return;
                }
                for (int i = 0; i < editlist.getData().size(); i++) {
                    // Ids are appended before the rows, both in reply order, so the new photos
                    // take the same trailing indexes in photoid and in the adapter.
                    photoid.add(editlist.getData().get(i).getId());
                }
                adapter.addData(editlist.getData());
                dialog.close();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dialog.close();
                Toast.makeText(EditActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

        });
    }

    //删除照片 2
    private void deletephoto(final int id, final int index) {
        // The photo id goes both into the path and as a form parameter; index is the row position
        // at tap time.
        OkGo.<String>post(Api.DELETE_PHOTO_API + id + "/delete").headers("Authorization", "Bearer " + PreUtils.getParam(this, "token", "")).params("id", id).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                resultModel = gson.fromJson(response.body(), ResultModel.class);
                // A status of 0 counts as success, and only then is the row taken out of the list
                // with its id; a refusal shows the server's message.
                if (resultModel.getStatus() == 0) {
                    adapter.removeData(index);
                    adapter.notifyDataSetChanged();
                    // Deleting the current cover clears coverid, so the next button asks for a
                    // cover again.
                    if (id == coverid) {
                        //未设置封面
                        coverid = -1;
                    }
                    //重新排列id
                    photoid.remove(index);
                } else {
                    Toast.makeText(EditActivity.this, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //照片文字描述 3
    private void photodesc(final int position, int id, String desc) {
        // Posts the text for one photo id; position only chooses which row is updated locally once
        // a reply arrives.
        OkGo.<String>post(Api.GALLERIES_DESC_API + id + "/desc").headers("Authorization", "Bearer " + PreUtils.getParam(this, "token", "")).params("desc", desc).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                resultModel = gson.fromJson(response.body(), ResultModel.class);
                // The row takes the text still in the input field, not the desc argument, and the
                // parsed status is not checked.
                adapter.addtext(position, et_posted_description_text.getText().toString());
            }
        });
    }

    //拖拽排序数据
    public static <T> void newlist(List<T> list, int oldPosition, int newPosition) {
        // The null check comes first because the swap loops would otherwise fail on the first
        // access.
        if (list == null) {
            throw new IllegalStateException("The list can not be empty...");
        }

        // Moves one element from oldPosition to newPosition by adjacent swaps, shifting the ones
        // between by one. Example: [a,b,c,d], 0 to 2 gives swap(0,1) = [b,a,c,d], then swap(1,2) =
        // [b,c,a,d]. Equal positions leave the list unchanged, and positions outside the list make
        // Collections.swap throw.
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        }

        if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
    }

    //弹出描述输入框
    private void showPosted(int position, String desc) {
        ly_posted_miaoshu.setVisibility(View.VISIBLE);
        // The position is kept so the OK button knows which row and photo id to post.
        msposition = position;
        et_posted_description_text.setText(desc);
        RxKeyboardTool.showSoftInput(this, et_posted_description_text);
    }

    //启动裁剪
    private void startCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        // Every crop writes to the same file in the external cache, so each new cover crop
        // overwrites the last one.
        Uri destinationUri = Uri.fromFile(new File(getExternalCacheDir(), "uCrop.jpg"));
        UCrop uCrop = UCrop.of(uri, destinationUri);
        // Fixes the crop box to a 612 by 486 ratio.
        uCrop.withAspectRatio(612, 486);
        //手势裁剪 图片缩放 旋转 ALL, SCALE, ROTATE, NONE.
        options.setAllowedGestures(3, 0, 3);
        //Toolbar的标题
        options.setToolbarTitle("设置封面");
        //设置网格线的宽度
        options.setCropGridStrokeWidth(2);
        //设置裁剪框边框的宽度
        options.setCropFrameStrokeWidth(10);
        //显示最大的 缩放 倍数
        options.setMaxScaleMultiplier(4);
        //是否隐藏底部的控制条
        options.setHideBottomControls(true);
        //是否显示网格;
        options.setShowCropGrid(false);
        //是否显示外框
        options.setShowCropFrame(true);
        //图像压缩格式
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        //设置各标签页允许的手势
        options.setAllowedGestures(1, 2, 3);
        //工具栏颜色
        options.setToolbarColor(ActivityCompat.getColor(EditActivity.this, R.color.colorPrimary));
        //状态栏颜色
        options.setStatusBarColor(ActivityCompat.getColor(EditActivity.this, R.color.colorPrimaryDark));
        options.setCropFrameColor(Color.parseColor("#1E90FF"));
        uCrop.withOptions(options);
        // The result comes back to onActivityResult under UCrop.REQUEST_CROP.
        uCrop.start(EditActivity.this);
    }

    //获取照片的绝对路径
    public static String getRealFilePath(final Context context, final Uri uri) {
        // Null comes back for a null uri, for an unknown scheme such as http, and for content uris
        // with no readable data column.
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
            // Content uris are resolved through the media store's data column; only the first row
            // is read, and the cursor is closed whether or not a row was found.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    //点击空白键盘隐藏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger down outside the focused text field the keyboard is hidden first, and the
        // event is then still dispatched normally so the tap reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-screen bounds; null or other views give false.
     */
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. Example:
            // left 40 and width 200 give right 240, so x = 100 keeps the keyboard and x = 240
            // hides it.
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    /**
     * Adapter over the shared photo list; its add, remove and description methods change that list
     * and then refresh the whole list.
     */
    class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {

        private List<Photos> mlist;
        /**
         * The id of the photo shown as the cover; -1 means no row is highlighted.
         */
        private int selCoverId = -1;

        public RecyclerAdpter(List<Photos> mlist) {
            this.mlist = mlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.posted_item, null));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.setItem(mlist.get(position));
            holder.img_posted_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than bound time, because drags and
                    // deletes shift rows after binding.
                    int position = holder.getAdapterPosition();
                    deletephoto(mlist.get(position).getId(), position);
                }
            });

            holder.tx_posted_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    showPosted(position, holder.tx_posted_description.getText().toString());
                }
            });

            holder.img_posted_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    //存下coverId
                    coverid = mlist.get(position).getId();
                    //裁剪图片
                    startCrop(Uri.parse(mlist.get(position).getImage()));
                }
            });
            // The selected icon is shown when the row matches selCoverId, and refreshView also
            // shows it when the row matches the outer coverid.
            if (selCoverId == mlist.get(position).getId()) {
                holder.img_posted_cover.setImageResource(R.drawable.img_select_cover);
            } else {
                holder.img_posted_cover.setImageResource(R.drawable.img_addcover);
            }
            //显示图片
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }

        public void setItemSel(int coverId) {
            selCoverId = coverId;
            notifyDataSetChanged();
        }

        public void addtext(int position, String text) {
            mlist.get(position).setDescription(text);
            // The full refresh after the insert notice redraws every row, including the edited
            // one.
            notifyItemInserted(mlist.size());
            notifyDataSetChanged();
        }

        public void addData(List<Photos> list) {
            // New photos are appended after the existing ones, matching the order in which their
            // ids were added to photoid.
            for (int i = 0; i < list.size(); i++) {
                mlist.add(list.get(i));
            }
            notifyItemInserted(mlist.size());
            notifyDataSetChanged();
        }

        public void removeData(int position) {
            mlist.remove(position);
            // removeData only changes the list; photoid is updated separately in deletephoto.
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }


    /**
     * Binds one photo's image, description and cover icon; setItem must be called before
     * refreshView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_posted_img;
        private final ImageView img_posted_item_delete;
        private final ImageView img_posted_cover;
        private final TextView tx_posted_description;
        private Photos mModel;

        public ViewHolder(View itemView) {
            super(itemView);
            img_posted_img = itemView.findViewById(R.id.img_posted_img);
            img_posted_item_delete = itemView.findViewById(R.id.img_posted_item_delete);
            img_posted_cover = itemView.findViewById(R.id.img_posted_cover);
            tx_posted_description = itemView.findViewById(R.id.tx_posted_description);
        }

        void setItem(Photos item) {
            mModel = item;
        }

        void refreshView() {
            // Only the selected icon is set here; the default icon comes from onBindViewHolder
            // just before this call.
            if (mModel.getId() == coverid) {
                img_posted_cover.setImageResource(R.drawable.img_select_cover);
            }
            PicassoUtils.loadImageViewHolder(EditActivity.this, mModel.getImage().toString(), img_posted_img);
            tx_posted_description.setText(mModel.getDescription());
            // A description that is empty after trimming gets the add-text background, and any
            // other text gets the second background.
            if (!mModel.getDescription().trim().equals("")) {
                tx_posted_description.setBackgroundResource(R.drawable.img_miaoshunull);
            } else {
                tx_posted_description.setBackgroundResource(R.drawable.img_addtext);

            }
        }
    }
}
