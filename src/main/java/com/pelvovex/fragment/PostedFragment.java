/*
 * Keeps a user's photo gallery in a single-column list that they can grow, reorder, delete from,
 * caption and pick a cover photo from, before moving on to the publish screen. Photos come from a
 * camera or multi-select picker, go up in one multipart request, and the server's reply is
 * appended to the list, while the whole list is fetched by photoload. The adapter's rows and the
 * photoid list must stay index-aligned, so every add, drag, delete and reload updates both. A
 * cover tap records a pending id in fengmianid, and it only becomes coverid when a FirstEvent
 * arrives on the EventBus.
 */
package com.pelvovex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.activity.LoginActivity;
import com.pelvovex.activity.PostedActivity;
import com.pelvovex.activity.UcropActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.PhotoloadModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.FirstEvent;
import com.pelvovex.utils.LoadingDialog;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.vondear.rxtools.RxKeyboardTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//相册上传的fragment
public class PostedFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tx_posted_next;
    private RecyclerView re_posted;
    private ImageView img_posted_addimg;
    private LinearLayout ly_posted_miaoshu;//图片描述的popwindow
    private LinearLayout ly_pup_description_close;
    private EditText et_posted_description_text;//描述edittext
    private RelativeLayout re_shangchuan;
    private TextView tx_popuwindow_posted_ok;
    private RelativeLayout re_cover_null;
    private RecyclerAdpter adapter;
    private GridLayoutManager gridLayoutManager;

    //拍照
    private Button btnCamera;
    private Button btnAlbum;
    private Button btnCancel;
    private List<LocalMedia> selectList;//拍照得到的
    private File addfile;
    private List<File> filelist;//转换成这种类型的
    private Bundle bundle;
    private Intent intent;
    private PhotoloadModel photoloadModel;
    private ResultModel resultModel;
    private PhotoloadModel photoupload;

    private PreUtils preUtils;
    private Gson gson;
    /**
     * Ids of the photos in on-screen order: photoid.get(i) is the id of row i. The description
     * request and the publish screen both depend on that alignment.
     */
    private List<Integer> photoid = new ArrayList<Integer>(); //列表id
    /**
     * Confirmed cover id, which is sent to the publish screen as "coverid". It is compared with
     * each row's id when a photo is deleted.
     */
    private int coverid;
    /**
     * Pending cover choice, set when a row's cover icon is tapped. It is copied into coverid only
     * when a FirstEvent arrives, so until then the selected-cover icon does not move.
     */
    private int fengmianid;//设置的封面的id
    private LoadingDialog dialog;
    private View view_onClick;
    /**
     * Row index the open description panel edits. It is set by showPosted and read when the
     * panel's OK button is tapped.
     */
    private int msposition;//描述的位置

    @SuppressLint("ResourceType")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_posted, container, false);
        tx_posted_next = (TextView) view.findViewById(R.id.tx_posted_next);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);//在fragment中注册
        re_posted = (RecyclerView) view.findViewById(R.id.re_posted);
        re_posted.setNestedScrollingEnabled(false);
        img_posted_addimg = (ImageView) view.findViewById(R.id.img_posted_addimg);
        re_shangchuan = (RelativeLayout) view.findViewById(R.id.re_shangchuan);
        re_cover_null = (RelativeLayout) view.findViewById(R.id.re_cover_null);
        et_posted_description_text = (EditText) view.findViewById(R.id.et_posted_description_text);
        tx_popuwindow_posted_ok = (TextView) view.findViewById(R.id.tx_popuwindow_posted_ok);
        ly_pup_description_close = (LinearLayout) view.findViewById(R.id.ly_pup_description_close);
        ly_posted_miaoshu = (LinearLayout) view.findViewById(R.id.ly_posted_miaoshu);
        view_onClick = view.findViewById(R.id.view_onClick);


        tx_popuwindow_posted_ok.setOnClickListener(this);
        ly_pup_description_close.setOnClickListener(this);
        img_posted_addimg.setOnClickListener(this);
        tx_posted_next.setOnClickListener(this);
        view_onClick.setOnClickListener(this);

        // With the cover cleared here, "next" is refused on this screen until some other code sets
        // Pass.cover again.
        Pass.cover = "";//设置封面清空

        initRecycle();

        // The stored token decides between sending the user to log in and fetching the photo list
        // right away.
        if (PreUtils.getParam(getActivity(), "token", "") == "") {
            login();
        } else {
            photoload();
        }


        return view;
    }


    /**
     * A FirstEvent means one of two things here. If the list was never built (for example after
     * logging in from this page), it triggers the first load. Otherwise it confirms the pending
     * cover choice and redraws the rows.
     */
    @Subscribe
    public void onEvent(FirstEvent event) {
        if (adapter == null) {//从本页登录后加载列表
            photoload();
            return;
        }
        //更新UI
        coverid = fengmianid;//点击的封面id
        adapter.setItemSel(coverid);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_posted_addimg://添加图片按钮
                if (PreUtils.getParam(getActivity(), "token", "") == "") {
                    login();
                } else {
                    showPopwindow();//点击添加图片弹出得到
                }
                break;
            case R.id.tx_posted_next://下一步 跳到发布页
                if (PreUtils.getParam(getActivity(), "token", "") == "") {
                    login();
                } else {
                    // Publishing needs a cover. Without one only a toast appears and the id list
                    // and cover id are not handed on.
                    if (Pass.cover.equals("")) {
                        Toast.makeText(getActivity(), "未设置封面", Toast.LENGTH_SHORT).show();
                    } else {
                        // The publish screen reads the ordered id list through the shared static
                        // Pass field, not through the intent.
                        Pass.photoid = photoid;
                        intent = new Intent();
                        intent.setClass(getActivity(), PostedActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("coverid", coverid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ly_pup_description_close://关闭描述
                ly_posted_miaoshu.setVisibility(View.GONE);
                break;
            case R.id.tx_popuwindow_posted_ok://完成收起描述
                ly_posted_miaoshu.setVisibility(View.GONE);
                RxKeyboardTool.hideSoftInput(getActivity(), et_posted_description_text);//关闭软键盘
                // The id is looked up by the stored row index, so the request targets whichever
                // photo now sits at that index in photoid.
                photodesc(msposition, photoid.get(msposition), et_posted_description_text.getText().toString());
                break;
            case R.id.view_onClick://点击view后关闭描述
                ly_posted_miaoshu.setVisibility(View.GONE);
                break;
        }
    }

    //recyclerview初始化
    private void initRecycle() {
        // A span count of 1 makes the grid a single vertical column, which is why drag is limited
        // to up and down.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        re_posted.setLayoutManager(gridLayoutManager);
        re_posted.setItemAnimator(new DefaultItemAnimator());

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                //允许上下拖动
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                //不允许滑动
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            // Each move swaps the two rows in the model list the adapter holds and moves the
            // matching id in photoid. For two neighbouring rows both operations reduce to one
            // swap, so rows and ids stay aligned while a long-press drag passes row by row.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                //拖动改变的位置
                Collections.swap(photoloadModel.getData(), source.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                //id位置改变
                newlist(photoid, source.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                //滑动监听
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        mItemTouchHelper.attachToRecyclerView(re_posted);


    }

    /**
     * Opens a full-screen chooser over the activity's content view. The camera and album buttons
     * both launch the picture library with CHOOSE_REQUEST, so onActivityResult handles their
     * results the same way.
     */
    private void showPopwindow() {
        View parent = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(getActivity(), R.layout.popupwindow_camera, null);
        btnCamera = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
        btnAlbum = (Button) popView.findViewById(R.id.btn_camera_pop_album);
        btnCancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);


        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // Sizing the window to the whole display lets its semi-transparent background cover the
        // screen, with the buttons placed at the bottom.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setFocusable(true); // 可获取焦点，接收点击事件

        popWindow.setOutsideTouchable(false); //点popupwindow外围，不会消失

        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera_pop_camera:
                        // 进入相机界面拍照
                        PictureSelector.create(PostedFragment.this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)// 是否压缩 true or false
                                .minimumCompressSize(1)// 小于1kb的图片不压缩
                                .synOrAsy(true)//同步true或异步false 压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.btn_camera_pop_album:
                        // 进入相册
                        PictureSelector.create(PostedFragment.this)
                                .openGallery(PictureMimeType.ofImage())// 只选图片
                                .maxSelectNum(9)// 最大图片选择数量 int
                                .imageSpanCount(3)// 每行显示个数 int
                                .selectionMode(PictureConfig.MULTIPLE)// 多选
                                .previewImage(true)// 是否可预览图片 true or false
                                .isCamera(false)// 是否显示拍照按钮 true or false
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .sizeMultiplier(0.5f)// 加载图片大小 0~1之间
                                .compress(true)// 是否压缩 true or false
                                .isGif(true)//是否显示gif
                                .minimumCompressSize(1)// 小于多少kb的图片不压缩
                                .synOrAsy(true)//同步true或异步false 压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.btn_camera_pop_cancel:
                        break;
                }
                // Reached for every button, cancel included, so any choice closes the chooser.
                popWindow.dismiss();
            }
        };

        btnCamera.setOnClickListener(listener);
        btnAlbum.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        // The background drawable gives the full-screen popup its dimmed look over the page
        // beneath.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick or capture under CHOOSE_REQUEST is handled. A cancelled picker
        // leaves the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    filelist = new ArrayList<>();
                    for (int i = 0; i < selectList.size(); i++) {
                        // Both launches ask for compression, and the compressed file path is what
                        // gets uploaded.
                        addfile = new File(selectList.get(i).getCompressPath());
                        filelist.add(addfile);
                    }
                    // Everything picked in one go, up to nine gallery images or one camera shot,
                    // is sent in a single upload request.
                    photoupload(filelist);
                    break;
            }
        }
    }

    /**
     * RecycleView的适配器
     */
    class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * The same list object the fragment drags and reloads from (photoloadModel.getData()). A
         * swap in onMove or an append in addData is therefore what the adapter draws.
         */
        private List<PhotoloadModel.Data> mlist;
        /**
         * The id of the cover photo; -1 means no row shows the selected-cover icon.
         */
        private int selCoverId = -1;

        public RecyclerAdpter(List<PhotoloadModel.Data> mlist) {
            this.mlist = mlist;
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.posted_item, null);
            return new ViewHolder(view);
        }


        /**
         * The listeners read the row's current position when tapped, so they still act on the
         * photo shown after a drag has moved the rows without rebinding them.
         */
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
            holder.img_posted_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    // Deleting the cover photo clears the cover. After that, "next" is refused
                    // until a cover is set again.
                    if (coverid == mlist.get(position).getId()) {
                        Pass.cover = "";
                    }
                    // Removing from photoid at the same index as mlist keeps the two aligned. For
                    // example, deleting row 1 of ids [5,8,9] leaves [5,9], matching the remaining
                    // rows.
                    photoid.remove(position);
                    // The delete request is sent without waiting. The row is removed locally
                    // straight away, whatever the server replies.
                    deletephoto(mlist.get(position).getId(), position);
                    adapter.removeData(position);
                    //重新刷新数据
                    adapter.notifyDataSetChanged();
                }
            });
            holder.tx_posted_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    showPosted(position, holder.tx_posted_description.getText().toString());
                }
            });
            holder.img_posted_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    //跳转到剪切activity
                    fengmianid = mlist.get(position).getId();
                    intent = new Intent();
                    intent.setClass(getActivity(), UcropActivity.class);
                    bundle = new Bundle();
                    bundle.putString("uri", mlist.get(position).getImage());
                    bundle.putInt("selPosition", position);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });
            // Only the cover photo's row gets the selected-cover image, and all others get the
            // add-cover image.
            if (selCoverId == mlist.get(position).getId()) {
                holder.img_posted_cover.setImageResource(R.drawable.img_select_cover);
            } else {
                holder.img_posted_cover.setImageResource(R.drawable.img_addcover);
            }

        }


        public int getItemCount() {
            return mlist.size();
        }

        //更新视图
        public void setItemSel(int coverId) {
            // Every row is rebound so the old cover row goes back to the add-cover icon and the
            // new one shows the selected icon.
            selCoverId = coverId;
            notifyDataSetChanged();
        }

        /**
         * Updates the row's caption in the shared model list and then refreshes all rows, so the
         * caption text and its background are redrawn.
         */
        public void addtext(int position, String text) {
            mlist.get(position).setDescription(text);
            notifyItemInserted(mlist.size());
            notifyDataSetChanged();

        }

        //添加一组图片
        public void addData(List<PhotoloadModel.Data> data) {
            // Appends the uploaded photos in server order. The caller adds their ids to photoid in
            // the same order, so alignment holds.
            for (int i = 0; i < data.size(); i++) {
                mlist.add(data.get(i));
            }
            notifyItemInserted(mlist.size());//在尾部添加一个Item
            notifyDataSetChanged();

        }

        /**
         * Removes a row by index. The caller must already have taken the row's id, and removed the
         * same index from photoid.
         */
        public void removeData(int position) {
            mlist.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();

        }


    }

    /**
     * Binds one photo row. setItem must run before refreshView, because refreshView reads
     * everything from the stored model.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_posted_img;
        private final ImageView img_posted_item_delete;
        private final ImageView img_posted_cover;
        private PhotoloadModel.Data mModel;
        private final TextView tx_posted_description;

        public ViewHolder(View itemView) {
            super(itemView);
            // find view
            img_posted_img = (ImageView) itemView.findViewById(R.id.img_posted_img);
            img_posted_item_delete = (ImageView) itemView.findViewById(R.id.img_posted_item_delete);
            img_posted_cover = (ImageView) itemView.findViewById(R.id.img_posted_cover);
            tx_posted_description = (TextView) itemView.findViewById(R.id.tx_posted_description);
        }

        void setItem(PhotoloadModel.Data item) {
            this.mModel = item;
        }

        /**
         * The caption must be non-null, because it is trimmed. A blank or whitespace-only caption
         * shows the add-text background, and any other caption shows the filled one.
         */
        void refreshView() {
            PicassoUtils.loadImageViewHolder(getActivity(), mModel.getImage().toString(), img_posted_img);
            tx_posted_description.setText(mModel.getDescription());
            if (!mModel.getDescription().trim().equals("")) {
                tx_posted_description.setBackgroundResource(R.drawable.img_miaoshunull);
            } else {
                tx_posted_description.setBackgroundResource(R.drawable.img_addtext);
            }

        }


    }

    //上传照片
    private void photoupload(List<File> file) {
        // Uploads the files as repeated "photos[]" form parts with the bearer token. The loading
        // dialog is closed on both success and network error.
        dialog = new LoadingDialog(getActivity(), "加载中...");
        dialog.show();
        OkGo.<String>post(Api.PHOTO_UPLOAD_API)//
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .addFileParams("photos[]", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.close();
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // A non-zero status means the server refused the upload. Its message is
                        // shown, and neither the list nor photoid changes.
                        if (resultModel.getStatus() != 0) {
                            Toast.makeText(getActivity(), "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This case covers a first upload after a login that never loaded the
                        // list.
                        if (adapter == null) {
                            // The list was never loaded (a login from another tab, or a refused
                            // load), so it is loaded whole, the new photos with it.
                            photoload();
                            return;
                        }
                        // The same body is parsed again as a photo list. Its ids are appended to
                        // photoid in the order addData appends the rows.
                        photoupload = gson.fromJson(response.body(), PhotoloadModel.class);
                        //得到id
                        for (int i = 0; i < photoupload.getData().size(); i++) {
                            photoid.add(photoupload.getData().get(i).getId());
                        }
                        adapter.addData(photoupload.getData());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.close();
                        Toast.makeText(getActivity(), "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }


                });
    }

    //照片列表请求
    private void photoload() {
        // Fetches the full gallery. On success it replaces the adapter and rebuilds photoid from
        // scratch, so any earlier local order is discarded.
        dialog = new LoadingDialog(getActivity(), "加载中...");
        dialog.show();
        OkGo.<String>get(Api.GALLERIES_NEW_API)//
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // Status 0 marks success. Any other status shows the server message, and
                        // the adapter stays as it was (null on a first load).
                        if (resultModel.getStatus() == 0) {
                            photoloadModel = gson.fromJson(response.body(), PhotoloadModel.class);
                            adapter = new RecyclerAdpter(photoloadModel.getData());
                            re_posted.setAdapter(adapter);
                            // photoid is cleared before refilling, so a reload after a login does
                            // not leave stale ids that would misalign rows and ids.
                            photoid.clear();
                            for (int i = 0; i < photoloadModel.getData().size(); i++) {
                                photoid.add(photoloadModel.getData().get(i).getId());
                            }
                        } else {
                            Toast.makeText(getActivity(), "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is closed after either branch. A network failure closes it in
                        // onError instead.
                        dialog.close();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.close();
                        Toast.makeText(getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                });
    }


    //删除照片
    private void deletephoto(int id, final int position) {
        // The photo id goes both into the path and as a form parameter. The caller has already
        // removed the row, so nothing waits on this reply.
        OkGo.<String>post(Api.DELETE_PHOTO_API + id + "/delete")//
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);

                    }


                });
    }

    //照片描述
    private void photodesc(final int position, int id, String desc) {
        // Sends the caption for one photo id. Only on success does the row at the given index get
        // the new text.
        OkGo.<String>post(Api.GALLERIES_DESC_API + id + "/desc")//
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .params("desc", desc)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // The caption comes from the edit text as it reads when the reply arrives,
                        // not from the desc argument.
                        adapter.addtext(position, et_posted_description_text.getText().toString());

                    }


                });
    }

    //改变列表数据的位置
    public static <T> void newlist(List<T> list, int oldindex, int newindex) {
        // Moves the element at oldindex to newindex through adjacent swaps, shifting the elements
        // in between by one. A null list throws IllegalStateException, and equal indexes leave the
        // list unchanged.
        if (list == null) {
            throw new IllegalStateException("The list can not be empty...");
        }
        //坐标右移
        if (oldindex < newindex) {
            // For example, [a,b,c,d] with old 0 and new 2 becomes [b,a,c,d] and then [b,c,a,d], so
            // a ends at index 2.
            for (int i = oldindex; i < newindex; i++) {
                Collections.swap(list, i, i + 1);
            }
        }
        //坐标左移
        if (oldindex > newindex) {
            // For example, [a,b,c,d] with old 3 and new 1 becomes [a,b,d,c] and then [a,d,b,c].
            for (int i = oldindex; i > newindex; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
    }


    //描述照片输入
    private void showPosted(final int position, String text) {
        // Opens the inline description panel for one row. The row index is kept for the OK button,
        // and the field is prefilled with the current caption.
        ly_posted_miaoshu.setVisibility(View.VISIBLE);
        msposition = position;
        et_posted_description_text.setText(text);//设置edittext 原来的字数
        RxKeyboardTool.showSoftInput(getActivity(), et_posted_description_text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView, so a destroyed view no longer receives FirstEvent.
        // The next onCreateView registers again.
        EventBus.getDefault().unregister(this);//在fragment中反注册
    }


    /**
     * Opens the login screen with an empty bundle. The return target is marked only through the
     * static Pass.logintype, set to "posted", and onEvent loads the list when the user comes back
     * with no adapter built yet.
     */
    private void login() {
        intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        bundle = new Bundle();
        Pass.logintype = "posted";
        intent.putExtras(bundle);
        startActivity(intent);


    }
}
