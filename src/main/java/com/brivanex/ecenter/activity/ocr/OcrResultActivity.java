/*
 * Shows the results of invoice OCR for a batch of images. It reads a JSON job description and a
 * list of image paths from the launching intent, then uploads each image on its own thread through
 * requestTask.ocrInfo and appends the returned records to recordsList, which backs the
 * RecyclerView adapter. Each upload outcome increments successNum or falseNum and posts message -1
 * to handler, which advances the progress bar and shows a summary once both counters together
 * reach lists.size(). Users can add photos through CameraActivity, edit a record in
 * OcrEditActivity or delete one, and confirming the bottom button submits every record through
 * ocrCallback.
 */
package com.brivanex.ecenter.activity.ocr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.adapter.RCommAdapter;
import com.jalnefen.buildtools.util.BitmapUtils;
import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.authen.ImageShowActivity;
import com.brivanex.ecenter.activity.module.CameraActivity;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ld.app.dialog.listener.OnBtnClickL;
import ld.app.dialog.widget.NormalDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 识别结果
 */
public class OcrResultActivity extends MainBaseActivity{
    /**
     * The five annotated views are assigned by OcrResultActivity_ViewBinding, so they are null
     * until binding has run.
     */
    @BindView(R.id.result_list_loadingLayout)
    PageLoadingLayout loadingLayout;
    @BindView(R.id.result_list_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.result_list_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar_healthy)
    ProgressBar progressBar;
    @BindView(R.id.result_pro_text)
    TextView proTv;

    /**
     * Renders recordsList and is created in initAdapter, which must run before any upload result
     * arrives, because onSuccess calls notifyDataSetChanged on it.
     */
    RCommAdapter<Map> rCommAdapter;
    /**
     * Holds one map per recognized invoice, in the order the responses arrive. Upload results
     * append to it, edits replace an entry and deletes remove one, and ocrCallback sends the whole
     * list as "info".
     */
    List<Map> recordsList = new ArrayList<>();

    /**
     * Holds every image path queued so far, both from the intent and from the camera. Nothing ever
     * removes from it, and its size is both the denominator shown in the progress text and the
     * target of the completion test in handler.
     */
    List<String> lists = new ArrayList<>();
    /**
     * Parsed from the "json" extra in initData. clientId goes into every upload, while id,
     * functionCode and template are used only by ocrCallback.
     */
    private String json;
    private String clientId;
    private String category;
    private String sub_category;
    private String id;
    private String functionCode;
    private String template;//模板编码
    RequestTask requestTask;
    private NormalDialog normalDialog;
    /**
     * Only selects the camera branch in openPermission and is never passed to
     * startActivityForResult. Camera results come back under REQUEST_CODE and edits under
     * REQUEST_EDIT.
     */
    private static final int REQUEST_CODE_PHOTO = 5006;
    private static final int REQUEST_CODE = 3333;
    private static final int REQUEST_EDIT = 333;

    /**
     * Counts finished uploads, and the counters are never reset. After 3 of 3 images finish and 2
     * more are added, the bar shows 3/5.
     */
    private int successNum = 0;
    private int falseNum = 0;


    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_ocrresult;
    }

    @Override
    protected void initView() {
        // getText returns a CharSequence, and appending "" turns it into the String that
        // setTitleText takes.
        setTitleText(getResources().getText(R.string.module_main_OcrResultActivity_title)+"");

        refreshLayout.setColorSchemeColors(getAppColor(R.color.color_206DB2));
        // Pull to refresh stays off, so the list changes only through uploads, edits and deletes.
        refreshLayout.setEnabled(false);
    }

    @Override
    protected void initData() {
        // If a required key is missing from "json", getString throws. A missing "paths" extra
        // makes addAll throw. In either case the catch swallows the exception, and no upload
        // starts.
        try {
            requestTask = new RequestTask();
            json = getIntent().getStringExtra("json");
            JSONObject jsonObject = new JSONObject(json);
            clientId = jsonObject.getString("clientId");
            category = jsonObject.getString("category");
            // sub_category is optional, whereas a missing value for any key read with getString
            // throws JSONException.
            sub_category = jsonObject.optString("sub_category");
            id = jsonObject.getString("id");
            functionCode = jsonObject.getString("functionCode");
            template = jsonObject.getString("template");
            initAdapter();

            List<String> paths = (List<String>) getIntent().getSerializableExtra("paths");
            lists.addAll(paths);
            if (lists.size() > 0) {
                progressBar.setVisibility(View.VISIBLE);
                proTv.setVisibility(View.VISIBLE);
                progressBar.setMax(lists.size());
                // Both counters are still 0 on first load, so the label reads, for example, "0/4".
                progressBar.setProgress(successNum + falseNum);
                proTv.setText((successNum + falseNum) + "/" + (lists.size()) + "");
                showProgress();

                // Starts one thread per image. path and index are copied per iteration for the
                // Runnable, and index + 1 is the number that failure toasts show for that image.
                for (int i = 0; i < lists.size(); i++) {
                    final String path = lists.get(i);
                    final int total = lists.size();
                    final int index = i;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ocrInfo(index, total, path);
                        }
                    }).start();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.start_bottom_btn)
    public void startBtn() {
        // Does nothing when there are no records yet.
        if (recordsList != null && recordsList.size() > 0) {
            if (normalDialog == null) {
                normalDialog = new NormalDialog(this);
            }
            normalDialog
                    .dividerColor(getAppColor(R.color.color_4579E3));
            normalDialog.content(getResources().getString(R.string.module_main_qinghedui))//
                    .style(0)
                    .titleTextSize(23)
                    .dividerColor(getAppColor(R.color.color_dialog_dividerColor))
                    .titleTextColor(getAppColor(R.color.color_dialog_titleTextColor))
                    .titleLineColor(getAppColor(R.color.color_dialog_titleLineColor));//
            // The first button only dismisses the dialog, and the second submits every record
            // through ocrCallback before dismissing.
            normalDialog.btnNum(2);
            normalDialog.btnText(getResources().getString(R.string.module_main_dialog_cancel), getResources().getString(R.string.module_main_dialog_confirm));
            normalDialog
                    .setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    normalDialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    ocrCallback();
                                    normalDialog.dismiss();
                                }
                            });


            // Makes the dialog closable only through one of its two buttons.
            normalDialog.setCancelable(false);
            normalDialog.setCanceledOnTouchOutside(false);
            normalDialog.show();
        }
    }

    /**
     * 添加单据
     */
    @OnClick(R.id.ocr_result_addbtn)
    public void addBtn() {
        // Still allows adding at exactly 100 records, and shows the limit toast from 101 records
        // on.
        if(recordsList.size()<=100) {
            // When a permission is missing, this only requests it. onRequestPermissionsResult does
            // not reopen the camera, so the user has to tap again after granting.
            openPermission(REQUEST_CODE_PHOTO);
        }else {
            showToast(getResources().getText(R.string.module_main_OcrResultActivity_out)+"");
        }
    }



    private void initAdapter() {
        rCommAdapter = new RCommAdapter<Map>(recordsList, R.layout.module_main_item_ocrresult) {
            @Override
            public void setView(RCViewHolder holder, final int position, Map model) {
                // Only rows of TYPE_ITEM are bound, and any other view type is left untouched.
                int viewType = getItemViewType(position);
                switch (viewType) {
                    case RCommAdapter.TYPE_ITEM:
                        final TextView indexTv = holder.getItemView(R.id.result_item_index);
                        TextView imageIv = holder.getItemView(R.id.result_item_image);
                        ImageButton editIv = holder.getItemView(R.id.result_item_edit);
                        ImageButton deleteIv = holder.getItemView(R.id.result_item_delete);
                        TextView invType = holder.getItemView(R.id.item_result_type);
                        TextView invNo = holder.getItemView(R.id.item_result_num);
                        TextView time = holder.getItemView(R.id.item_result_time);
                        TextView money1 = holder.getItemView(R.id.item_result_money1);
                        TextView money2 = holder.getItemView(R.id.item_result_money2);
                        TextView money3 = holder.getItemView(R.id.item_result_money3);
                        // For each field, setText is skipped when the record lacks that key, so
                        // the row keeps the text its view already had.
                        if (recordsList.get(position).containsKey("invType")) {
                            invType.setText(recordsList.get(position).get("invType").toString());
                        }
                        if (recordsList.get(position).containsKey("invNo")) {
                            invNo.setText(recordsList.get(position).get("invNo").toString());
                        }
                        if (recordsList.get(position).containsKey("invDate")) {
                            time.setText(recordsList.get(position).get("invDate").toString());
                        }
                        if (recordsList.get(position).containsKey("taxPreTotal")) {
                            money1.setText(recordsList.get(position).get("taxPreTotal").toString());
                        }
                        if (recordsList.get(position).containsKey("taxTotal")) {
                            money2.setText(recordsList.get(position).get("taxTotal").toString());
                        }
                        if (recordsList.get(position).containsKey("total")) {
                            money3.setText(recordsList.get(position).get("total").toString());
                        }
                        // Zero-pads the visible index to two digits: position 0 shows "01" and
                        // position 9 shows "10".
                        if (position + 1 < 10) {
                            indexTv.setText("0" + (position + 1));
                        } else {
                            indexTv.setText(String.valueOf(position + 1));
                        }

                        /**
                         * 查看图片
                         */
                        imageIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Requires a "fileUrl" key in the record, because toString on a
                                // missing value throws.
                                final String path = recordsList.get(position).get("fileUrl").toString();
                                Intent intent = new Intent(OcrResultActivity.this, ImageShowActivity.class);
                                intent.putExtra("path", path);
                                intent.putExtra("type", "IM");
                                startActivity(intent);
                            }
                        });

                        /**
                         * 编辑
                         */
                        editIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cast requires the record map to be Serializable.
                                // OcrEditActivity's result is read back under REQUEST_EDIT through
                                // the "map" and "position" extras.
                                Map map = recordsList.get(position);
                                Intent intent = new Intent(OcrResultActivity.this, OcrEditActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("map", (Serializable) map);
                                intent.putExtras(bundle);
                                intent.putExtra("position", position);
                                startActivityForResult(intent, REQUEST_EDIT);
                            }
                        });

                        /**
                         * 删除
                         */
                        deleteIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the question from the row's displayed index, such as
                                // "01", followed by "?".
                                final NormalDialog normalDialog = new NormalDialog(OcrResultActivity.this);
                                normalDialog
                                        .content(getResources().getText(R.string.module_main_OcrResultActivity_delete)+""+indexTv.getText()+"?")//
                                        .style(0)
                                        .titleTextSize(23)
                                        .title("")//
                                        .dividerColor(0xFF3C7EF6)
                                        .titleTextColor(0xFF3C7EF6)
                                        .titleLineColor(0xFF3C7EF6);//
                                normalDialog.btnNum(2);
                                normalDialog.btnText(getResources().getText(R.string.module_main_quxiao)+"", getResources().getText(R.string.module_main_queding)+"");
                                normalDialog.btnTextColor(0xFF7D7D7D, 0xFF414141);
                                normalDialog
                                        .setOnBtnClickL(
                                                new OnBtnClickL() {
                                                    @Override
                                                    public void onBtnClick() {
                                                        normalDialog.dismiss();
                                                    }
                                                },
                                                new OnBtnClickL() {
                                                    @Override
                                                    public void onBtnClick() {
                                                        // Removes the record at the position captured when
                                                        // the row was bound. notifyDataSetChanged then
                                                        // rebinds every row, so the rows after it renumber:
                                                        // deleting 02 of three makes the old 03 show as 02.
                                                        recordsList.remove(position);
                                                        rCommAdapter.notifyDataSetChanged();
                                                        normalDialog.dismiss();
                                                    }
                                                });


                                normalDialog.setCancelable(false);
                                normalDialog.setCanceledOnTouchOutside(false);
                                normalDialog.show();
                            }
                        });
                        break;
                }

            }
        };
        // Lays the records out as a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rCommAdapter);

    }


    /**
     * Acts only for REQUEST_CODE_PHOTO. The camera opens only when camera, write-storage and
     * read-storage permissions are all granted; otherwise all three are requested under request
     * code 0.
     */
    private void openPermission(int requestCode) {
        String[] permissions = null;
        if (requestCode == REQUEST_CODE_PHOTO) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED)) {
                Intent intent = new Intent(this, CameraActivity.class);
                // Photo paths come back in onActivityResult under REQUEST_CODE as the "paths"
                // extra.
                intent.putExtra("type", "1");
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                permissions = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to the superclass, so granting permissions does not trigger any follow-up
        // action here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                List<String> paths = (List<String>) data.getSerializableExtra("paths");
                if (paths != null && paths.size() > 0) {
                    showProgress();
                    // Appends the new paths to lists, so the total grows while the counters keep
                    // their earlier values.
                    lists.addAll(paths);
                    progressBar.setMax(lists.size());
                    progressBar.setProgress(successNum + falseNum);
                    progressBar.setVisibility(View.VISIBLE);
                    proTv.setText((successNum + falseNum) + "/" + (lists.size()) + "");
                    // Indexes restart at 0 for this batch, so failure toasts number images within
                    // the new batch: the second added photo is reported as 2, even if it is the
                    // sixth overall.
                    for (int i = 0; i < paths.size(); i++) {
                        final String path = paths.get(i);
                        final int total = paths.size();
                        final int index = i;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ocrInfo(index, total, path);
                            }
                        }).start();
                    }

                }
                break;
            case REQUEST_EDIT:

                Bundle bundle = data.getExtras();
                Map map = (Map) bundle.getSerializable("map");
                // The default of -1 skips the replacement when the edit result carries no
                // position.
                int position = data.getIntExtra("position", -1);
                if (position >= 0) {
                    // Replaces the record in place with the edited map, so the list keeps its
                    // order.
                    recordsList.remove(position);
                    recordsList.add(position, map);
                    rCommAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * Runs on a worker thread. It uploads one image and then records the outcome, so that handler
     * can update the views on the thread the handler belongs to.
     */
    private void ocrInfo(final int index, int total, final String path) {
        File file = null;
        double fileOrFilesSize = BitmapUtils.getFileOrFilesSize(path, 2);
        boolean isCompress = false;
        // A file whose size, as measured by getFileOrFilesSize with argument 2, is at least 1024
        // is replaced by the file from getBitmapFile3 and marked for deletion after the upload.
        // Smaller files are sent unchanged.
        if (fileOrFilesSize >= 1024) {
            File bitmapFile3 = BitmapUtils.getBitmapFile3(path);
            BitmapUtils.getFileOrFilesSize(bitmapFile3.getAbsolutePath(), 2);
            file = bitmapFile3;
            isCompress = true;
        } else {
            file = new File(path);
        }
        // Builds a form with a "file" part named after the file and a "clientId" text part. Only
        // the form's parts, not the body, go to requestTask.
        RequestBody fileImg = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileImg)
                .addFormDataPart("clientId", clientId).build();
        List<MultipartBody.Part> parts = multipartBody.parts();
        final File finalFile = file;
        final boolean finalIsCompress = isCompress;

        // Authenticates with the stored "access_token" key. Adding the subscription to
        // addDisposable ties it to the activity's disposables.
        addDisposable(requestTask.ocrInfo(parts, getKey("access_token")).subscribeWith(new NetworkObserver<Map>(this, false) {
            @Override
            public void onSuccess(Map result) {
                if (result != null && result.size() > 0) {
                    // A response without a "success" entry makes this unboxing cast throw.
                    boolean success = (boolean) result.get("success");
                    if (success) {
                        successNum++;
                        // Each entry in "data" becomes one row, so a single image can add several
                        // records.
                        List<Map> data = (List<Map>) result.get("data");
                        if (data != null && data.size() > 0) {
                            recordsList.addAll(data);
                            Map map = new HashMap();
                            // Wraps all records into JSON only for the debug log below.
                            map.put("list", recordsList);
                            JSONObject jsonObject = new JSONObject(map);
                            Log.d("s===", jsonObject.toString());
                            rCommAdapter.notifyDataSetChanged();
                        }
                    } else {
                        falseNum++;
                        // Names the failed image by index + 1 and appends the server's "msg".
                        showToast(getResources().getString(R.string.module_main_di)+"" + (index + 1) + getResources().getString(R.string.module_main_shibieyichang)+"" + result.get("msg").toString());
                    }
                } else {
                    falseNum++;
                    showToast(getResources().getString(R.string.module_main_di)+"" + (index + 1) + getResources().getString(R.string.module_main_shibieyichang)+"");
                }
                // Every outcome posts -1 exactly once, so the counter sum eventually reaches
                // lists.size().
                handler.sendEmptyMessage(-1);
                // Only the file produced for a large image is deleted, and the user's own file is
                // kept.
                if (finalIsCompress) {
                    BitmapUtils.recursionDeleteFile(finalFile);
                }
            }

            @Override
            public void onError(ResultException ex) {
                falseNum++;
                showToast(getResources().getString(R.string.module_main_di)+"" + (index + 1) + getResources().getString(R.string.module_main_shibieyichang)+"");
                handler.sendEmptyMessage(-1);
                if (finalIsCompress) {
                    BitmapUtils.recursionDeleteFile(finalFile);
                }
            }
        }));

    }


    /**
     * Created when the activity is constructed, so messages are handled on that construction
     * thread's looper, where the views are updated. With 4 images, 3 successes and 1 failure, the
     * label reaches "4/4" and then the summary with the counts 4, 3 and 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    progressBar.setProgress(successNum + falseNum);
                    proTv.setText((successNum + falseNum) + "/" + (lists.size()) + "");
                    // Completion is judged against the current lists.size(), so adding photos
                    // mid-run postpones the summary until the new images also finish.
                    if ((successNum + falseNum) == (lists.size())) {
                        progressBar.setVisibility(View.GONE);
                        proTv.setText(getResources().getString(R.string.module_main_updatetotal)+"" + (lists.size()) + getResources().getString(R.string.module_main_ge)+"" + "，"+getResources().getString(R.string.module_main_chenggong)+"" + successNum + getResources().getString(R.string.module_main_ge)+"" + "，"+getResources().getString(R.string.module_main_shibai)+"" + falseNum + getResources().getString(R.string.module_main_ge)+"");
                        hideProgress();
                    }
                    break;
            }
        }
    };

    /**
     * Submits the whole job: clientId, functionCode, id and template from the intent JSON, plus
     * every current record, edited or not, as "info".
     */
    private void ocrCallback() {
        Map map = new HashMap();
        map.put("clientId", clientId);
        map.put("functionCode", functionCode);
        map.put("id", id);
        map.put("template", template);
        map.put("info", recordsList);
        new JSONObject(map).toString();

        addDisposable(requestTask.ocrCallback(map, getKey("access_token")).subscribeWith(new NetworkObserver<Map>(this, true) {
            @Override
            public void onSuccess(Map result) {
                // A null or empty result only hides the progress, and nothing else happens.
                hideProgress();
                if (result != null && result.size() > 0) {
                    boolean success = (boolean) result.get("success");
                    if (success) {
                        // Finishing this screen keeps Back on OcrFinishActivity from returning to
                        // the submitted results.
                        startActivity(new Intent(OcrResultActivity.this, OcrFinishActivity.class));
                        finish();
                    } else {
                        showToast(result.get("msg").toString());
                    }
                }
            }

            @Override
            public void onError(ResultException ex) {
                showExceptionMsg(ex);
            }
        }));
    }

}
