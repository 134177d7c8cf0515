/*
 * Profile editor. It fills the form from the globally held current account and offers wheel
 * pickers for sex, age, height and weight. A camera shot or an album image is scaled, shown and
 * saved locally as the avatar. On finish it logs the account in again and updates the remote user
 * record through Bmob, uploading a non-empty local avatar file first. Constants.CURRENT_ACCOUNT is
 * the shared state: it is read throughout and reloaded after a successful update.
 */
package com.jalvivo.cloudpillow.act;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.gadget.CircleImageView;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.util.FileUtil;
import com.jalvivo.cloudpillow.util.ImageTools;
import com.jalvivo.cloudpillow.util.PDialogUtil;
import com.jalvivo.cloudpillow.util.PWindowUtil;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class UserinfoAct extends Activity {
	private final String TAG = UserinfoAct.class.getSimpleName();
	/**
	 * TAKE_PICTURE and CHOOSE_PICTURE are both the dialog item positions and the request codes
	 * that onActivityResult switches on.
	 */
	private final int TAKE_PICTURE = 0;
	private final int CHOOSE_PICTURE = 1;
	/**
	 * Divisor for album images. For example, 3000x2400 becomes 500x400.
	 */
	private final int SCALE = 6;
	@BindView(R.id.civ_userinfo_head)
	@Nullable
	CircleImageView civ_head;
	@BindView(R.id.et_userinfo_nickname)
	@Nullable
	EditText et_nickname;
	@BindView(R.id.et_userinfo_sex)
	@Nullable
	Button et_sex;
	@BindView(R.id.et_userinfo_age)
	@Nullable
	Button et_age;
	@BindView(R.id.et_userinfo_height)
	@Nullable
	Button et_height;
	@BindView(R.id.et_userinfo_weight)
	@Nullable
	Button et_weight;
	Unbinder bind;

	/**
	 * The most recently produced avatar bitmap. It is recycled in onDestroy.
	 */
	private Bitmap lastBitmap;

	private AccountInfoVo aiv;
	/**
	 * The form values are copied here in userinfo_finish so that the asynchronous Bmob callbacks
	 * read the values as they were when the user tapped finish.
	 */
	private String nickname;
	private String sex;
	private String age;
	private String height;
	private String weight;

	private List<String> sexs;
	private List<String> ages;
	private List<String> heights;
	private List<String> weights;
	private List<String> height_units;
	private List<String> weight_units;
	private BmobFile bf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window =this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.act_userinfo);
		bind = ButterKnife.bind(this);
		aiv = new AccountInfoVo();
		// The picker lists are loaded before any click can occur. Picker callbacks index these
		// lists by the chosen position.
		sexs = Arrays.asList(getResources().getStringArray(R.array.sex));
		ages = Arrays.asList(getResources().getStringArray(R.array.ages));
		heights = Arrays.asList(getResources().getStringArray(R.array.heights));
		weights = Arrays.asList(getResources().getStringArray(R.array.weights));
		height_units = Arrays.asList(getResources().getStringArray(R.array.height_unit));
		weight_units = Arrays.asList(getResources().getStringArray(R.array.weight_unit));

		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bind.unbind();
		aiv = null;
		nickname = null;
		sex = null;
		age = null;
		height = null;
		weight = null;
		bf = null;
		sexs = null;
		ages = null;
		heights = null;
		weights = null;
		if(lastBitmap != null)lastBitmap.recycle();
		lastBitmap = null;
		System.gc();
	}

	private void initUI(){
		// Refreshes the global account from Bmob's cached user, which is null when no one is
		// logged in.
		Constants.CURRENT_ACCOUNT = AccountInfoVo.getCurrentUser(AccountInfoVo.class);
		if(civ_head != null){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) civ_head.getLayoutParams();
			// Sizes the avatar as a square half the screen height. For example, a height of 1920
			// gives 960x960.
			layoutParams.width = MyApplication.screenHeight/2;
			layoutParams.height = MyApplication.screenHeight/2;
			civ_head.setLayoutParams(layoutParams);
			Bitmap bitmap = ImageTools.getPhotoFromSDCard(FileUtil.getInstance().getUserRootPath(), Constants.CURRENT_ACCOUNT.getUsername());
			// With no saved photo, the layout's default image stays.
			if(bitmap != null)civ_head.setImageBitmap(bitmap);
		}
		if(Constants.CURRENT_ACCOUNT != null){
			et_nickname.setText(Constants.CURRENT_ACCOUNT.userName);
			et_sex.setText(Constants.CURRENT_ACCOUNT.userSex);
			et_age.setText(Constants.CURRENT_ACCOUNT.userAge);
			et_height.setText(Constants.CURRENT_ACCOUNT.userHeight);
			et_weight.setText(Constants.CURRENT_ACCOUNT.userWeight);
		}
	}

	@OnClick(R.id.ibtn_userinfo_back)
	public void userinfo_back(View view){
		finish();
	}
	@OnClick(R.id.civ_userinfo_head)
	public void userinfo_head(View view){
		showPicturePicker(this);
	}
	@OnClick(R.id.et_userinfo_sex)
	public void userinfo_sex(View view){
		// Dismisses the soft keyboard, which the nickname field may have raised, before the wheel
		// opens.
		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		// Null units means the wheel shows values only.
		PWindowUtil.alertBottomWheelOption(this, sexs, null, new PWindowUtil.OnWheelViewClick() {
			@Override
			public void onClick(View view, int position) {
				et_sex.setText(sexs.get(position));
			}
		});
	}
	@OnClick(R.id.et_userinfo_age)
	public void userinfo_age(View view){
		PWindowUtil.alertBottomWheelOption(this, ages, null, new PWindowUtil.OnWheelViewClick() {
			@Override
			public void onClick(View view, int position) {
				et_age.setText(ages.get(position));
			}
		});
	}
	@OnClick(R.id.et_userinfo_height)
	public void userinfo_height(View view){
		// The unit list is shown beside the wheel, but only the chosen height text is written to
		// the button.
		PWindowUtil.alertBottomWheelOption(this, heights, height_units, new PWindowUtil.OnWheelViewClick() {
			@Override
			public void onClick(View view, int position) {
				et_height.setText(heights.get(position));
			}
		});
	}
	@OnClick(R.id.et_userinfo_weight)
	public void userinfo_weight(View view){
		PWindowUtil.alertBottomWheelOption(this, weights, weight_units, new PWindowUtil.OnWheelViewClick() {
			@Override
			public void onClick(View view, int position) {
				et_weight.setText(weights.get(position));
			}
		});
	}

	@OnClick(R.id.ibtn_userinfo_finish)
	public void userinfo_finish(View view){
		// The form is read before the account check. A null account then makes the tap do nothing,
		// and no progress dialog appears.
		nickname = et_nickname.getText().toString();
		sex = et_sex.getText().toString();
		age = et_age.getText().toString();
		height = et_height.getText().toString();
		weight = et_weight.getText().toString();

		if(Constants.CURRENT_ACCOUNT == null)return;
		// Each completion path inside replenishInfo cancels this dialog.
		PDialogUtil.showProgress(this, getString(R.string.perfection_userinfo));
		replenishInfo();
	}

	private void replenishInfo() {
		// The password is set equal to the username before login, so login runs with those
		// credentials.
		Constants.CURRENT_ACCOUNT.setPassword(Constants.CURRENT_ACCOUNT.getUsername());
		Constants.CURRENT_ACCOUNT.login(new SaveListener<AccountInfoVo>() {
			@Override
			public void done(final AccountInfoVo userInfo,BmobException e) {
				if(e==null){
					// A fresh object is filled with the form values and then pushed with update.
					final AccountInfoVo newUser = new AccountInfoVo();
					File file = FileUtil.getInstance().createFile(Constants.CURRENT_ACCOUNT.getUsername());
					// A non-empty file is uploaded as the new avatar. An empty one falls to the
					// branch that reuses any existing image URL.
					if(file.length()  != 0){
						final BmobFile bf =  new BmobFile(file);
						// The upload runs asynchronously, and the record update is chained inside
						// its callback.
						bf.uploadblock(new UploadFileListener() {
							@Override
							public void done(BmobException e) {
								if(e==null){
									if(bf != null){
										newUser.head = bf;
										// The image URL is cleared once head holds the uploaded
										// file.
										newUser.userImage = "";
										newUser.userName = UserinfoAct.this.nickname;
										newUser.userSex = UserinfoAct.this.sex;
										newUser.userAge = UserinfoAct.this.age;
										newUser.userHeight = UserinfoAct.this.height;
										newUser.userWeight = UserinfoAct.this.weight;
										// Updates the record whose id came back from login.
										newUser.update(userInfo.getObjectId(), new UpdateListener() {
											@Override
											public void done(BmobException e) {
												if(e==null){
													PDialogUtil.cancelProgress();
													// Reloads the global account from Bmob's cache so
													// that later screens see the saved profile.
													Constants.CURRENT_ACCOUNT = BmobUser.getCurrentUser(AccountInfoVo.class);
													UserinfoAct.this.finish();
												}else{
													PDialogUtil.cancelProgress();
													Toast.makeText(UserinfoAct.this, R.string.improve_userinfo_failure, Toast.LENGTH_SHORT).show();
												}
											}
										});
									}
								}else{
									PDialogUtil.cancelProgress();
									Toast.makeText(UserinfoAct.this, R.string.upload_avatar_failure, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}else{
						// An older image URL is wrapped as a file named after the user, with a
						// .png suffix, and moved into head. Without one, head is left unset.
						if(!TextUtils.isEmpty(userInfo.userImage)) {
							newUser.head = new BmobFile(userInfo.getUsername()+".png", "", userInfo.userImage);
							newUser.userImage = "";
						}
						newUser.userName = UserinfoAct.this.nickname;
						newUser.userSex = UserinfoAct.this.sex;
						newUser.userAge = UserinfoAct.this.age;
						newUser.userHeight = UserinfoAct.this.height;
						newUser.userWeight = UserinfoAct.this.weight;
						// This branch takes the id from the global account, not from the login
						// result.
						newUser.update(Constants.CURRENT_ACCOUNT.getObjectId(), new UpdateListener() {
							@Override
							public void done(BmobException e) {
								if(e==null){
									PDialogUtil.cancelProgress();
									Constants.CURRENT_ACCOUNT = BmobUser.getCurrentUser(AccountInfoVo.class);
									UserinfoAct.this.finish();
								}else{
									PDialogUtil.cancelProgress();
									Toast.makeText(UserinfoAct.this, R.string.improve_userinfo_failure, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}else{
					// Login failed, so nothing is uploaded or updated.
					PDialogUtil.cancelProgress();
					Toast.makeText(UserinfoAct.this, R.string.improve_userinfo_failure, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 	图片来源选择提示框
	 * */
	private void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.picture_sourcce);
		builder.setNegativeButton(R.string.cancel, null);
		// The item order fixes which=0 as camera and which=1 as album, matching the two constants.
		builder.setItems(new String[] { getString(R.string.take_picture), getString(R.string.photo_album)},
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case TAKE_PICTURE:
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File file = FileUtil.getInstance().createFile(Constants.CURRENT_ACCOUNT.getUsername());
							// The authority must match the FileProvider declared for the app, or
							// getUriForFile throws.
							Uri uri = FileProvider.getUriForFile(UserinfoAct.this, "com.jalvivo.cloudpillow.provider", file);
							// With EXTRA_OUTPUT the camera writes the full image into this file,
							// and onActivityResult reads it from there.
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
							startActivityForResult(openCameraIntent, TAKE_PICTURE);
							break;
						case CHOOSE_PICTURE:
							Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
							// Limits the picker to images of any type.
							openAlbumIntent.setType("image/*");
							startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and the avatar stays unchanged.
		if(resultCode == RESULT_OK){
			switch (requestCode){
				case TAKE_PICTURE:
					// The photo is read back from the file written by the camera and is not taken
					// from the result intent.
					lastBitmap = ImageTools.compressBitmap(FileUtil.getInstance().getFilePath(Constants.CURRENT_ACCOUNT.getUsername()));
					civ_head.setImageBitmap(lastBitmap);
					// Saved so that initUI shows it the next time the screen opens.
					ImageTools.savePhotoToSDCard(lastBitmap, FileUtil.getInstance().getUserRootPath(), Constants.CURRENT_ACCOUNT.getUsername());
					break;
				case CHOOSE_PICTURE:
					ContentResolver resolver = getContentResolver();
					Uri uri = data.getData();
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
						if(bitmap != null){
							// Integer division by SCALE. For example, 1000x750 becomes 166x125.
							lastBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
							// The full-size original is recycled once the scaled copy exists.
							bitmap.recycle();
							System.gc();
							civ_head.setImageBitmap(lastBitmap);
							ImageTools.savePhotoToSDCard(lastBitmap, FileUtil.getInstance().getUserRootPath(), Constants.CURRENT_ACCOUNT.getUsername());
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}
}
