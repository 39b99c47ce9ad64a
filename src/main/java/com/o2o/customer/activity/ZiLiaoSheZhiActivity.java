/*
 * Shows the settings screen for one chat contact. From it the user can see the contact's name,
 * switch the contact's blacklist state, open the remark-name editor and delete the contact. The
 * launching intent supplies recName, friendId, isBind and groupid. findView asks the server for
 * the friend relation and sets the switch image to match. The isMyBlackFriend flag decides what a
 * tap on the switch does: if it is set, a confirm dialog sends flag 0; otherwise a ModelPopup
 * opens, and this activity, as its listener, sends flag 4 in onSure. Deletion also goes through a
 * ModelPopup and ends in onDelete.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.framework.CMProgressMonitor;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.framework.ServiceLocater;
import com.o2o.customer.iremark.IRemarkService;
import com.o2o.customer.iremark.bean.FriendRelationResult;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.widget.ModelPopup;

/**
 * 资料设置
 */
public class ZiLiaoSheZhiActivity extends
        DCMyBaseActivity implements ModelPopup.OnDialogListener{

    /**
     * Blacklist switch. Its background is switch_on or switch_off to match isMyBlackFriend.
     */
    ImageView rl_blacklist;
    Button btn_delete_delete;
    /**
     * Name shown on screen. The remark editor's result can replace it, and exitBack hands it back
     * to the caller.
     */
    String recName;

    LinearLayout layout_root;

    RelativeLayout rl_setting_remarkname;
    TextView tv_showname;
    int friendId;
    /**
     * Stays false until the relation query returns a non-null result. It then changes only after a
     * server call succeeds, so the switch image follows the server's state.
     */
    boolean isMyBlackFriend = false;
    private ModelPopup mPopup;
    /**
     * Both popups are built with this activity as listener, so their buttons land in onSure,
     * onCancel or onDelete. They differ only in the boolean argument and the field that holds
     * them.
     */
    private ModelPopup mPopupDeletePerson;//删除朋友的popWindow
    String bankId;
    boolean isBind=false;//是否是绑定的接收通知人
    /**
     * Keeps the -1 default when the extra is missing. It is sent only by the bound-receiver delete
     * in onDelete.
     */
    int groupid;//绑定的组的id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ziliaoshezhi_mainpage);
        Intent it=getIntent();
        recName=it.getStringExtra("recName");
        // -1 when the caller passed no friendId; this value is still sent to the server as is.
        friendId=it.getIntExtra("friendId", -1);
        isBind=it.getBooleanExtra("isBind",false);
        System.out.println("isBind---777--:"+isBind);
        groupid=it.getIntExtra("groupid", -1);
        init();
        // Read after init(). It is used only by the server calls that taps and popup callbacks
        // start, which all run after onCreate.
        bankId = getUserInfo().getBANKDISTINGUISHID();
    }

    @Override
    public void findView() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        layout_root = (LinearLayout) findViewById(R.id.layout_root);
        tv_showname = (TextView) findViewById(R.id.tv_showname);
        tv_showname.setText(recName);
        btn_delete_delete = (Button) findViewById(R.id.btn_delete_delete);
        btn_delete_delete.setOnClickListener(this);
        rl_setting_remarkname = (RelativeLayout) findViewById(R.id.rl_setting_remarkname);
        rl_setting_remarkname.setOnClickListener(this);
        rl_blacklist = (ImageView) findViewById(R.id.rl_blacklist);
        rl_blacklist.setOnClickListener(this);
        // Sets the switch's starting state. A null result leaves the flag false and the switch
        // image unchanged. The views are changed inside runOnUiThread, so the callback can arrive
        // on any thread.
        ServiceLocater.getService(IRemarkService.class).queryFriendRelation(
                getUserInfo().getUserid(),
                friendId,
                "https://www.chatapp.example/otos/chat/getFriendlys", this,
                new CMProgressMonitor(this, false) {

                    @Override
                    protected void handleDone(final Object returnVal) {
                        final FriendRelationResult res = (FriendRelationResult) returnVal;
                        if (res != null) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    isMyBlackFriend = res.isMyBlackFriend();
                                    System.out
                                            .println("isMyBlackFriend--"+ isMyBlackFriend);
                                    if (isMyBlackFriend ) {
                                        rl_blacklist.setBackgroundDrawable(null);
                                        rl_blacklist
                                                .setBackgroundResource(R.drawable.switch_on);
                                    } else {
                                        rl_blacklist.setBackgroundDrawable(null);
                                        rl_blacklist
                                                .setBackgroundResource(R.drawable.switch_off);
                                    }
                                }
                            });

                        }

                    }

                    @Override
                    protected void handleFailed(Throwable cause) {
                        // Failure is only logged. The flag stays false, so a tap will offer "add
                        // to blacklist".
                        cause.printStackTrace();
                    }
                });
    }

    @Override
    public void getData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Goes through exitBack, so the caller gets recName back even when it changed during
            // this visit.
            case R.id.iv_left:
                exitBack();
                break;
            case R.id.rl_setting_remarkname:// 设置备注
                intent = new Intent();
                intent.putExtra("friendId", friendId);
                intent.putExtra("show_name", recName);
                intent.setClass(this, SettingRemarkActivity.class);
                // Request code 0 is not checked on return. onActivityResult reacts only to result
                // code 20015.
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_blacklist:// 黑名单
                // Removal asks for confirmation here and sends flag 0. Adding opens a popup, and
                // onSure sends flag 4 to the same endpoint.
                if (isMyBlackFriend) {// 移除黑名单
                    new AlertDialog.Builder(this)
                            .setTitle("确定要移出黑名单吗?")
                            .setPositiveButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            ServiceLocater
                                                    .getService(IRemarkService.class)
                                                    .pullFriendBlack(
                                                            getUserInfo()
                                                                    .getUserid(),
                                                            friendId,
                                                            0,
                                                            bankId,
                                                            "https://www.chatapp.example/otos/oto/inter/updateBlacklist",
                                                            ZiLiaoSheZhiActivity.this,
                                                            new CMProgressMonitor(
                                                                    ZiLiaoSheZhiActivity.this,
                                                                    true) {

                                                                @Override
                                                                protected void handleDone(
                                                                        Object returnVal) {
                                                                    // Only an Integer 1 counts as success. Any other
                                                                    // value leaves the flag and the image as they were
                                                                    // and shows no message.
                                                                    if (((Integer) returnVal) == 1) {
                                                                        runOnUiThread(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                CommonUtil
                                                                                        .showToast(
                                                                                                ZiLiaoSheZhiActivity.this,
                                                                                                "已移出黑名单");
                                                                                // The flag and the image change only after the
                                                                                // server confirms, so a failed call leaves the
                                                                                // switch on.
                                                                                isMyBlackFriend = false;
                                                                                rl_blacklist
                                                                                        .setBackgroundDrawable(null);
                                                                                rl_blacklist
                                                                                        .setBackgroundResource(R.drawable.switch_off);
                                                                            }
                                                                        });

                                                                    }

                                                                }

                                                                @Override
                                                                protected void handleFailed(
                                                                        Throwable cause) {
                                                                    cause.printStackTrace();
                                                                    runOnUiThread(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            CommonUtil.showToast(ZiLiaoSheZhiActivity.this, "移出黑名单失败");
                                                                        }
                                                                    });

                                                                }
                                                            });

                                        }
                                    })
                            .setNegativeButton(
                                    "取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    }).show();

                } else { // 添加黑名单;
                    // A new popup is built on every tap, and mPopup keeps only the latest one.
                    mPopup = new ModelPopup(this, this, false, recName);
                    mPopup.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);

                }
                break;
            case R.id.btn_delete_delete://删除好友
                // Confirming this popup ends in onDelete, whose branch depends on isBind.
                mPopupDeletePerson = new ModelPopup(this, this, true, recName);
                mPopupDeletePerson.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The name changes only when the editor returns 20015 with a non-empty changename. Null
        // data or an empty name keeps the current name.
        if (resultCode == 20015) {
            if (data != null) {
                String changename = data.getStringExtra("changename");
                if (!TextUtils.isEmpty(changename)) {
                    recName=changename;
                    tv_showname.setText(recName);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every exit path that goes through here returns result code 0x51A1 with the current recName.
     * Successful deletes in onDelete do not use this path; they finish with 0x7E6 and no data.
     */
    private void exitBack() {
        Intent it=new Intent();
        it.putExtra("recName", recName);
        setResult(0x51A1,it);
        finish();
    }

	@Override
	public void onSure() {
		System.out.println("onSureonSure");
		ServiceLocater
				.getService(IRemarkService.class)
				.pullFriendBlack(
						getUserInfo().getUserid(),
						friendId,
						4,
						bankId,
						"https://www.chatapp.example/otos/oto/inter/updateBlacklist",
						ZiLiaoSheZhiActivity.this,
						new CMProgressMonitor(ZiLiaoSheZhiActivity.this,
								true) {

							@Override
							protected void handleDone(Object returnVal) {
								if (((Integer) returnVal) == 1) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											CommonUtil
													.showToast(
															ZiLiaoSheZhiActivity.this,
															"加入黑名单成功");
											isMyBlackFriend = true;
											rl_blacklist
													.setBackgroundDrawable(null);
											rl_blacklist
													.setBackgroundResource(R.drawable.switch_on);
										}
									});

								}

							}

							@Override
							protected void handleFailed(Throwable cause) {
								cause.printStackTrace();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										CommonUtil.showToast(ZiLiaoSheZhiActivity.this, "加入黑名单失败");
									}
								});

							}
						});
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onDelete() {
		// isBind comes from the launching intent. When true, the contact is removed from group
		// groupid through deleteManagerBinded; otherwise it is deleted as a friend.
		if(isBind){
			// 删除绑定用户 
			ServiceLocater
			.getService(IRemarkService.class)
			.deleteManagerBinded(
					getUserInfo().getRelname(),
					getUserInfo().getUserid(),
					friendId,
					friendId,
					groupid,
					bankId,
					"https://www.chatapp.example/otos/oto/inter/deleteRemovesGroup",
					this,
					new CMProgressMonitor(this,
							true) {

						@Override
						protected void handleDone(Object returnVal) {
							// On success the screen shows a toast, removes the local friend
							// record, sets result 0x7E6 and closes. Any other value shows a
							// failure toast and the screen stays open.
							if(((Integer) returnVal)==1){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										CommonUtil.showToast(ZiLiaoSheZhiActivity.this, "删除成功");
										// The local record is removed only after the server
										// reports success, so a failed request leaves the local
										// friend list unchanged.
										ChatDBModel.deleteFriendInfoFromDb(ZiLiaoSheZhiActivity.this,friendId,getUserInfo().getUserid());
										setResult(0x7E6);
										finish();
									}
								});
								
							}else{
								CommonUtil.showToast(ZiLiaoSheZhiActivity.this, "删除失败");
							}
								
						}

						@Override
						protected void handleFailed(Throwable cause) {
							// Network failure is only logged. No toast appears, and the screen
							// stays open with the contact kept.
							cause.printStackTrace();
						}
					});
			
		}else{
			//删除好友
			ServiceLocater
					.getService(IRemarkService.class)
					.deleteGoodFriend(
							getUserInfo().getUserid(),
							friendId,
							bankId,
							"https://www.chatapp.example/otos/oto/inter/deletefriends",
							ZiLiaoSheZhiActivity.this,
							new CMProgressMonitor(ZiLiaoSheZhiActivity.this,
									true) {

								@Override
								protected void handleDone(Object returnVal) {
									// Same success rule as the bound branch: only an Integer 1
									// removes the local record, sets result 0x7E6 and closes the
									// screen.
									if(((Integer) returnVal)==1){
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												CommonUtil.showToast(ZiLiaoSheZhiActivity.this, "删除成功");
												ChatDBModel.deleteFriendInfoFromDb(ZiLiaoSheZhiActivity.this,friendId,getUserInfo().getUserid());
												setResult(0x7E6);
												finish();
											}
										});
										
									}else{
										CommonUtil.showToast(ZiLiaoSheZhiActivity.this, "删除失败");
									}
										
								}

								@Override
								protected void handleFailed(Throwable cause) {
									// Network failure is only logged. The friend stays in the
									// local database and the screen stays open.
									cause.printStackTrace();
								}
							});
		}
		
	}
}
