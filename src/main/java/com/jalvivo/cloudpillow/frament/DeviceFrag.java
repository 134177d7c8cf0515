/*
 * Device settings screen. It shows the saved music time and SOS contact count as button hints, and
 * opens the about, SOS and authority screens. It lets the user pick a music time, and it toggles
 * notifications and silent mode in the LanraLix sleep tool, confirming through dialogs. Music time
 * lives in the shared static Constants.MUSIC_TIME and is persisted through SharePreferenceUtil. A
 * sync runs as follows: confirming the dialog shows progress, locks the sidebar, registers
 * SynchReceiver for the stop action and starts SynchService. The receiver then reports the result,
 * hides progress, unlocks the sidebar, stops the service and unregisters itself.
 */
package com.jalvivo.cloudpillow.frament;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvivo.cloudpillow.MainActivity;
import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.act.AboutAct;
import com.jalvivo.cloudpillow.act.AuthoritySetAct;
import com.jalvivo.cloudpillow.act.SettingSOSAct;
import com.jalvivo.cloudpillow.service.SynchService;
import com.jalvivo.cloudpillow.util.AlertDialogUtil;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.util.PDialogUtil;
import com.jalvivo.cloudpillow.util.PWindowUtil;
import com.jalvivo.cloudpillow.util.SharePreferenceUtil;
import com.lanralix.qsleeplib.LanraLix;

import java.util.Arrays;
import java.util.List;

public class DeviceFrag extends Fragment {

	@BindView(R.id.btn_device_music) @Nullable Button mBtnMusicTime;
	@BindView(R.id.btn_device_sos) @Nullable Button mBtnSOSNum;
	//////
	private List<String> musicTime;
	//////同步广播、意图////////////////
	private SynchReceiver synchReceiver;
	/**
	 * Kept so SynchReceiver can stop the service that the confirm handler started.
	 */
	private Intent synchService;
	//////////////////////////////////////
	Unbinder bind;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_device_main, container, false);
		bind = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//////音乐时间////////////////
		musicTime = Arrays.asList(getResources().getStringArray(R.array.music));
		// A value of 0 means no music time is set, so the hint shows the "none" string. Any other
		// value is shown as its number.
		if(Constants.MUSIC_TIME==0){
			mBtnMusicTime.setHint(R.string.settings_music_time_none);
		}else{
			mBtnMusicTime.setHint(Constants.MUSIC_TIME+"");
		}
	}

	/**
	 * The count is read again on every resume, so returning from SettingSOSAct shows the updated
	 * number.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//////读取紧急联系人个数////////////////
		mBtnSOSNum.setHint(SharePreferenceUtil.getSharePreferenceUtil().getSOSnum());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		bind.unbind();
	}

// ---------------------------- 上方工具栏方法 ---------------------------------------

//ImageButton 侧栏位置
	@OnClick(R.id.ibtn_device_sidebarOper)
	public void device_sidebarOper(View v) {
		((MainActivity)getActivity()).OpenSidebar();
	}

// ---------------------------- 以下为布局方法 ---------------------------------------

//Button 关于页面
	@OnClick(R.id.btn_device_about)
	public void device_about(View v) {
		startActivity(new Intent(getActivity(), AboutAct.class));
	}

//Button 紧急联系人设置
	@OnClick(R.id.btn_device_sos)
	public void device_sos(View v) {
		startActivity(new Intent(getActivity(), SettingSOSAct.class));
	}

//Button 音乐时间滚轮
	@OnClick(R.id.btn_device_music)
	public void device_music(View v) {
		PWindowUtil.alertBottomWheelOption(getActivity(), musicTime, null, new PWindowUtil.OnWheelViewClick() {
			@Override
			public void onClick(View view, int postion) {
				mBtnMusicTime.setHint(musicTime.get(postion));
				// Entry 0 is the "none" choice and is stored as 0 rather than parsed. Every other
				// entry in the music array must parse as an int.
				if (postion == 0) {
					Constants.MUSIC_TIME = 0;
				} else
					Constants.MUSIC_TIME = Integer.parseInt(musicTime.get(postion));
				// Saves the choice so it survives a restart. Constants.MUSIC_TIME only holds it
				// for the running process.
				SharePreferenceUtil.getSharePreferenceUtil().setMusicTime(Constants.MUSIC_TIME);
			}
		});
	}

//Button 数据同步
	@OnClick(R.id.btn_device_synch)
	public void device_synch(View v) {
		synchAlertDialog();
	}

//Button 权限设置
	@OnClick(R.id.btn_device_authority)
	public void device_authority(View v) {
		startActivity(new Intent(getActivity(), AuthoritySetAct.class));
	}

//SwitchButton 开启消息推送
	@OnCheckedChanged(R.id.swb_device_notify)
	public void device_notify(final CompoundButton button, boolean isChecked) {
		// Only switching notifications off asks for confirmation. Switching them on, by hand or by
		// Cancel, turns the library's notifications back on directly.
		if (!isChecked) {
			AlertDialog.Builder alertDialog = AlertDialogUtil.getAlertDialogInstance(getActivity());
			alertDialog.setMessage(R.string.device_remind_notify);
			alertDialog.setIcon(R.mipmap.ic_launcher);
			alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The switch is already unchecked here, so this call changes nothing and the
					// listener does not fire again.
					button.setChecked(false);
					LanraLix.SleepTool().setCheckNotificManager(false);
				}
			});
			alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Re-checking the switch fires device_notify again through the checked-change
					// listener. That call takes the else branch and enables notifications once
					// more.
					button.setChecked(true);
					LanraLix.SleepTool().setCheckNotificManager(true);
				}
			});
			// Not cancelable, so Back cannot close the dialog without a choice; the user must
			// press Confirm or Cancel.
			alertDialog.setCancelable(false);
			alertDialog.create().show();
		} else {
			LanraLix.SleepTool().setCheckNotificManager(true);
		}
	}

//SwitchButton 静音设置
	@OnCheckedChanged(R.id.swb_device_safeguard)
	public void device_safeguard(final CompoundButton button, boolean isChecked) {
		// Mirrors device_notify: only switching silent mode on asks for confirmation. Switching it
		// off, by hand or by Cancel, turns the library's silent mode off directly.
		if (isChecked) {
			AlertDialog.Builder alertDialog = AlertDialogUtil.getAlertDialogInstance(getActivity());
			alertDialog.setMessage(R.string.device_remind_safeguard);
			alertDialog.setIcon(R.mipmap.ic_launcher);
			alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					button.setChecked(true);
					LanraLix.SleepTool().setOpenSilent(true);
				}
			});
			alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Unchecking the switch re-enters device_safeguard, which takes the else
					// branch and turns silent mode off again.
					button.setChecked(false);
					LanraLix.SleepTool().setOpenSilent(false);
				}
			});
			alertDialog.setCancelable(false);
			alertDialog.create().show();
		} else {
			LanraLix.SleepTool().setOpenSilent(false);
		}
	}

// ---------------------------- 其他方法 ---------------------------------------

	// 同步数据弹框
	private void synchAlertDialog() {
		AlertDialog.Builder alertDialog = AlertDialogUtil.getAlertDialogInstance(getActivity());
		alertDialog.setIcon(R.mipmap.ic_launcher);
		alertDialog.setTitle(R.string.prompt);
		alertDialog.setMessage(R.string.synch_enter_reminder);
		alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//同步时弹出
				PDialogUtil.showProgress(getActivity());
				//同步时锁定
				((MainActivity)getActivity()).LockSidebarSleep();
				//开启服务、广播进行数据获取
				if(synchReceiver==null)
					synchReceiver=new SynchReceiver();
				// Registered on each confirm. The receiver unregisters itself after every result,
				// so the same receiver object can be registered again for the next sync.
				getActivity().registerReceiver(synchReceiver, new IntentFilter("com.jalvivo.cloudpillow.sleepSynchStopAction"));
				synchService=new Intent(getActivity(), SynchService.class);
				getActivity().startService(synchService);
			}
		});
		// A null listener means Cancel only closes the dialog and no sync starts.
		alertDialog.setNegativeButton(R.string.cancel, null);
		alertDialog.show();
	}

	// 同步数据处理
	class SynchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.jalvivo.cloudpillow.sleepSynchStopAction")){
				// -10 marks a missing "fail" extra.
				int fail=intent.getIntExtra("fail",-10);
				// Only -1 is treated as failure. Any other value, including a missing extra (-10),
				// takes the success branch.
				if(fail!=-10&&fail==-1){
					PDialogUtil.cancelProgress();
					//解锁操作栏
					((MainActivity)getActivity()).UnlockSidebarSleep();
					getActivity().stopService(synchService);
					Toast.makeText(getActivity(),R.string.synch_fail,Toast.LENGTH_SHORT).show();
					getActivity().unregisterReceiver(synchReceiver);
				}else{
					// When a count extra is missing, -1 is shown in the toast.
					int uploadSum=intent.getIntExtra("uploadSUM",-1);
					int downloadSum=intent.getIntExtra("downloadSUM",-1);
					Toast.makeText(getActivity(),
							getString(R.string.synch_download_reminder)+downloadSum+getString(R.string.synch_data)+
							getString(R.string.synch_upload_reminder)+uploadSum+getString(R.string.synch_data), 	Toast.LENGTH_SHORT).show();
					PDialogUtil.cancelProgress();
					//解锁操作栏
					((MainActivity)getActivity()).UnlockSidebarSleep();
					getActivity().stopService(synchService);
					getActivity().unregisterReceiver(synchReceiver);
				}
			}
		}
	}

}
