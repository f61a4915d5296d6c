/*
 * Shows the signed-in user's profile (avatar, real name, work number, hire date and account) read
 * from stored key/value pairs through getKey. initData creates the request task and then fills the
 * views through setData, and updateReceiver refills the same views each time it is called. Tapping
 * the password row opens ForgetPasswordActivity only when a phone number or email is stored, and
 * the photo row only shows a toast. Helpers for building a file Uri, launching the system crop
 * screen and requesting storage and camera permissions sit alongside these.
 */
package com.brivanex.ecenter.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.login.ForgetPasswordActivity;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.net.RequestTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PersonalInfoActivity extends MainBaseActivity {

    @BindView(R.id.personal_info_head)
    ImageView headImg;
    @BindView(R.id.personal_name)
    TextView nameTv;
    @BindView(R.id.personal_jobnum)
    TextView jobNumTv;
    @BindView(R.id.personal_indate)
    TextView indateTv;
    @BindView(R.id.personal_account)
    TextView accountTv;
    @BindView(R.id.personal_psw)
    LinearLayout pswLayout;

    RequestTask requestTask;

    @Override
    protected void initView() {
        setTitleText(getResources().getText(R.string.module_main_PersonalInfoActivity_title).toString());
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();

        setData();
    }

    @Override
    public void updateReceiver(String refreshType) {
        super.updateReceiver(refreshType);
        setData();
    }

    /**
     * Each text value follows the same rule: a missing value or the literal string "null" becomes
     * empty, so the view never shows the word null.
     */
    public void setData(){
        String avatar = getKey("avatar");
        // Skipping both the memory and the disk cache makes Glide fetch the avatar again on each
        // call, so a new picture stored under the same address still appears. A failed load shows
        // the default avatar.
        Glide.with(this).load(avatar).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.information_avatar_default).into(headImg);
        String realName = getKey("realName");
        realName = realName!=null&&!realName.equals("null")?realName:"";
        nameTv.setText(realName);
        String workNo = getKey("workNo");
        workNo = workNo!=null&&!workNo.equals("null")?workNo:"";
        jobNumTv.setText(workNo);
        String hireDate = getKey("hireDate");
        hireDate = hireDate!=null&&!hireDate.equals("null")?hireDate:"";
        // The hire date keeps only the part before the first space. For example, "abc def" becomes
        // "abc", and a value without a space is kept whole.
        if (hireDate!=null&&!hireDate.equals("")){
            if (hireDate.contains(" ")){
                hireDate = hireDate.split(" ")[0];
            }
        }
        indateTv.setText(hireDate);
        String account = getKey("account");
        account = account!=null&&!account.equals("null")?account:"";
        accountTv.setText(account);
    }

    /**
     * The photo row is wired up but only announces that the feature is not available yet.
     */
    @OnClick(R.id.personal_info_photo)
    public void setPhoto(){
        showToast(getResources().getText(R.string.module_main_zaiweikaigong).toString());
    }

    @OnClick(R.id.personal_psw)
    public void changePsw(){
        String phone = getKey("phone");
        String email = getKey("email");
        // A null or empty phone and email both count as missing. Either one being present is
        // enough to open the screen with the extra type "2".
        if ((phone!=null&&!phone.equals(""))||(email!=null&&!email.equals(""))){
            Intent intent = new Intent(this,ForgetPasswordActivity.class);
            intent.putExtra("type","2");
            startActivity(intent);
        }else {
            showToast(getResources().getText(R.string.module_main_PersonalInfoActivity_qingbind).toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    private Uri FilePathToUri(String filePath){
        File file = new File(filePath);
        //判断文件是否存在
        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri fileUri;       //解析文件路径的类，得到Uri对象
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            fileUri = Uri.fromFile(file);       //根据文件获取它的路径
        }else {
            String auth = getApplicationInfo().packageName + ".fileprovider";
            fileUri = FileProvider.getUriForFile(this,auth,file);
        }
        return fileUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the image at path to the system crop action. The result is written back to the same
     * Uri as a 300x300 JPEG with a 290:300 aspect ratio. The read and write grants let the crop
     * app open the content Uri. Because return-data is false, the result lands in the file rather
     * than in the returned intent, and it comes back to onActivityResult with request code 0.
     */
    private void startCropIntent(String path) throws FileNotFoundException {
        Intent intent = new Intent("com.android.camera.action.CROP");    //系统提供的图片裁剪功能
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri uri = FilePathToUri(path);
        //设置Uri及类型
        intent.setDataAndType(uri,"image/*");
        //是否为裁剪的格式图片
        intent.putExtra("crop","true");
        //设置宽高比例
        intent.putExtra("aspectX",290);
        intent.putExtra("aspectY",300);
        //设置输出图片的宽高
        intent.putExtra("outputX",300);
        intent.putExtra("outputY",300);
        //是否返回data数据
        intent.putExtra("return-data",false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        //设置输出图片的类型
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent,0);
    }

    /**
     * If either storage write or camera access is missing, both are requested together under
     * request code 0. When both are already granted, nothing happens.
     */
    private void openPermission() {
        if (ActivityCompat.checkSelfPermission(PersonalInfoActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(PersonalInfoActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_personalinfo;
    }
}
