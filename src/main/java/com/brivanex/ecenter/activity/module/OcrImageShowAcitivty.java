/*
 * Shows the image paths handed in by the intent as a grid and lets the user view, delete or add
 * images before the next step. initData copies the "paths" extra into lists, and initAdapter binds
 * a grid adapter directly to that same list. The "type" extra decides what the start button does:
 * for "0" and "2" it opens OcrResultActivity with the paths and the "json" extra, and for "1" it
 * returns the paths as the activity result. The overridden finish posts the edited list on
 * EventBus if any image was deleted.
 */
package com.brivanex.ecenter.activity.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.adapter.CommAdapter;
import com.jalnefen.buildtools.util.BitmapUtils;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.authen.ImageShowActivity;
import com.brivanex.ecenter.activity.ocr.OcrResultActivity;
import com.brivanex.ecenter.base.MainBaseActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ld.app.dialog.listener.OnBtnClickL;
import ld.app.dialog.widget.NormalDialog;

import org.greenrobot.eventbus.EventBus;

public class OcrImageShowAcitivty extends MainBaseActivity {

    @BindView(R.id.gridView)
    GridView gridView;
    public static final int REQUEST_ADD=900;
    /**
     * Only "0", "1" and "2" lead anywhere in startBtn. "2" is also the only value for which the
     * add tile reopens CameraActivity.
     */
    private String type;
    private String json;
    /**
     * Holds image file paths. A trailing empty string is the add-tile entry, and it is appended
     * only while there are fewer than nine entries.
     */
    List<String> lists=new ArrayList<>();
    CommAdapter<String> commAdapter;
    /**
     * Set once any image is deleted. finish broadcasts the list only when this is true, so an
     * unchanged selection is not re-posted.
     */
    private boolean isDelete=false;
    @BindView(R.id.ocr_show_start)
    Button startBtn;

    @OnClick(R.id.ocr_show_start)
    public void startBtn(){
        if(type!=null&&!type.equals("")){
            // Strips the add tile so that only real file paths are passed on or returned.
            if(!lists.isEmpty()&&lists.get(lists.size()-1).equals("")){
                lists.remove(lists.size()-1);
            }
            if(type.equals("0")||type.equals("2")){
                if(lists.size()>0){
                    Intent intent=new Intent(OcrImageShowAcitivty.this,OcrResultActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("paths",(Serializable) lists);
                    intent.putExtras(bundle);
                    intent.putExtra("json",json);
                    startActivity(intent);
                    // Posts the plain string "CameraActivity" on the default bus for any
                    // subscriber before this screen closes.
                    EventBus.getDefault().post("CameraActivity");
                    finish();
                }else{
                    initAdapter(); // puts the add tile back
                    showToast(getResources().getText(R.string.module_main_OcrImageShowActivity_qingadd).toString());
                }

            }else if(type.equals("1")){
                // An empty intent is enough here because it only carries data back through
                // setResult.
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable("paths",(Serializable) lists);
                intent.putExtras(bundle);
                // The caller reads the "paths" extra from the result intent.
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }
    @Override
    protected void initView() {
        setTitleText(getResources().getText(R.string.module_main_OcrImageShowActivity_title).toString());
    }

    @Override
    protected void initData() {
        type=getIntent().getStringExtra("type");
        json=getIntent().getStringExtra("json");
        // Assumes the "paths" extra is present and holds a serialized list of strings. The entries
        // are copied, so lists stays this activity's own list.
        List<String> paths= (List<String>) getIntent().getSerializableExtra("paths");
        lists.addAll(paths);
        initAdapter();
    }


    @Override
    protected int setLayoutId() {
        return R.layout.module_main_ocrimageshow;
    }

    private void initAdapter(){
        // For example, with 3 paths one "" is appended, so the grid shows 3 images and then the
        // add tile. With 9 paths nothing is appended and no add tile appears.
        if(lists.size()<9){
            lists.add("");
        }
        try {
            // The adapter wraps the lists object itself, so later calls only need
            // notifyDataSetChanged to show changes made to that list.
            if(commAdapter==null){
                commAdapter=new CommAdapter<String>(lists,R.layout.module_main_orcitemimage) {
                    @Override
                    public void setView(ViewHolder holder, final int position, Context context) {
                        try {
                            final RelativeLayout imageLayout= (RelativeLayout) holder.getConverView().findViewById(R.id.camera_item_layout1);
                            final LinearLayout addLayout= (LinearLayout) holder.getConverView().findViewById(R.id.camera_item_layout2);
                            ImageView imageView = (ImageView) holder.getConverView().findViewById(R.id.camera_img);
                            ImageView deleteView = (ImageView) holder.getConverView().findViewById(R.id.camera_delete);
                            final String path=lists.get(position);
                            // An empty path marks the add tile, which shows the add layout instead
                            // of an image.
                            if(path.equals("")){
                                imageLayout.setVisibility(View.GONE);
                                addLayout.setVisibility(View.VISIBLE);
                            }else{
                                imageLayout.setVisibility(View.VISIBLE);
                                addLayout.setVisibility(View.GONE);
                                Uri uri=Uri.fromFile(new File(path));
                                // Decodes the image from its file URI each time the cell is bound.
                                imageView.setImageBitmap(BitmapUtils.getBitmapFormUri(OcrImageShowAcitivty.this,uri));
                            }
                            addLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For type "2", drops the add tile and hands the current paths
                                    // and json back to CameraActivity as type "2", then closes.
                                    // For other types, tapping add simply closes this screen.
                                    if(type.equals("2")){
                                        if(lists.get(lists.size()-1).equals("")){
                                            lists.remove(lists.size()-1);
                                        }
                                        Intent intent=new Intent(OcrImageShowAcitivty.this,CameraActivity.class);
                                        Bundle bundle=new Bundle();
                                        bundle.putSerializable("paths",(Serializable) lists);
                                        intent.putExtras(bundle);
                                        intent.putExtra("json",json);
                                        intent.putExtra("type","2");
                                        startActivity(intent);
                                        finish();
                                    }else{
                                        finish();
                                    }
                                }
                            });
                            deleteView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deletion needs confirmation. The dialog cannot be dismissed
                                    // by back or outside touch, only by its two buttons: the first
                                    // only dismisses, the second deletes.
                                    final NormalDialog normalDialog=new NormalDialog(OcrImageShowAcitivty.this);
                                    normalDialog.content(getResources().getText(R.string.module_main_OcrImageShowActivity_delete).toString())
                                            .style(0).titleTextSize(23).title("")
                                            .dividerColor(0xff3C7EF6).titleTextColor(0xff3C7EF6).titleLineColor(0xff3C7EF6);
                                    normalDialog.btnNum(2).btnText(getResources().getText(R.string.module_main_quxiao).toString()
                                            ,getResources().getText(R.string.module_main_queding).toString())
                                            .btnTextColor(0xff7D7D7D,0xff414141);
                                    normalDialog.setOnBtnClickL(new OnBtnClickL() {
                                                                    @Override
                                                                    public void onBtnClick() {
                                                                        normalDialog.dismiss();
                                                                    }
                                                                }
                                            , new OnBtnClickL() {
                                                @Override
                                                public void onBtnClick() {
                                                    // position is the one from when this cell was bound.
                                                    // Removing it and notifying makes the grid rebind
                                                    // every cell with fresh positions.
                                                    lists.remove(position);
                                                    if(!lists.contains("")){
                                                        lists.add(""); // with nine images there was no add tile
                                                    }
                                                    commAdapter.notifyDataSetChanged();
                                                    // Recorded so that finish knows to post the edited
                                                    // list.
                                                    isDelete=true;
                                                    normalDialog.dismiss();
                                                }
                                            });
                                    normalDialog.setCancelable(false);
                                    normalDialog.setCanceledOnTouchOutside(false);
                                    normalDialog.show();
                                }
                            });
                            // Opens ImageShowActivity with type "IM" to show the tapped image full
                            // size.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(OcrImageShowAcitivty.this,ImageShowActivity.class);
                                    intent.putExtra("type","IM");
                                    intent.putExtra("path",path);
                                    startActivity(intent);
                                }
                            });
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                };
                gridView.setAdapter(commAdapter);
            }else{
                commAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish. For types "0" and "2", if anything was deleted it removes a
        // trailing add tile and posts the remaining paths list on the default EventBus.
        if(type.equals("0")||type.equals("2")){
            if(isDelete){
                if(lists.get(lists.size()-1).equals("")){
                    lists.remove(lists.size()-1);
                }
                EventBus.getDefault().post(lists);
            }
        }
    }
}
