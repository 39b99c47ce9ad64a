package com.o2o.customer.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.CardActivity;
import com.o2o.customer.activity.FundActivity;
import com.o2o.customer.activity.HomeCityActivity;
import com.o2o.customer.activity.QueryManagerActivity;
import com.o2o.customer.activity.RedAddBaoXianZhuanQuActivity;
import com.o2o.customer.activity.SecuritiesAreaActivity;
import com.o2o.customer.adapter.DragAdapter;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.bean.HomeMenuBean;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.RegionInfo;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.bean.response.ProvinceShowData;
import com.o2o.customer.credit.CreditActivity;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.ChannelItem;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.service.ChatService;
import com.o2o.customer.service.FriendDynamicService;
import com.o2o.customer.service.IChatService;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.TitleManager;
import com.o2o.customer.view.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：按所在省份的首页菜单（homemenu 表的一级菜单）显示各个专区的入口。
 * 同时负责绑定聊天服务，聊天界面通过 sendData 系列方法发送消息。
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/** 首页菜单 */
	private static final int MENU = 1;

	/** 选择城市的请求码和 HomeCityActivity 的返回码 */
	private static final int REQUEST_CITY = 2;
	private static final int RESULT_CITY = 2220;

	/** 聊天服务的连接，退出登录时解绑 */
	public static ServiceConnection conn;
	/** 聊天服务，连接建立后可用 */
	public static IChatService iBackService;

	@ViewInject(R.id.gridview)
	private GridView gridview;

	private DragAdapter adapter;

	public HomeFragment() {
	}

	@Override
	public int getSimpleId() {
		return 1;
	}

	/** 左侧城市：选择所在省份 */
	@Override
	public void leftClick() {
		if (GlobalParams.Provincelist == null) {
			List<ProvinceShowData> provinces = new ArrayList<ProvinceShowData>();
			for (RegionInfo info : RegionDAO.getProvencesOrCity(1)) {
				ProvinceShowData data = new ProvinceShowData();
				data.setProvince(info.getId());
				data.setName(info.getName());
				provinces.add(data);
			}
			GlobalParams.Provincelist = provinces;
		}
		startActivityForResult(new Intent(getContext(), HomeCityActivity.class), REQUEST_CITY);
	}

	/** 右侧：我（设置） */
	@Override
	public void rightClick() {
		UIManager.getInstance().changeFragment(SettingFragment.class, true, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_home, null);
		ViewUtils.inject(this, view);
		Person user = getUserInfo();
		if (user != null) {
			GlobalParams.localUserid = user.getUserid();
		}
		bindChatService();
		getContext().startService(new Intent(getContext(), FriendDynamicService.class));
		adapter = new DragAdapter(getContext(), getChannels());
		adapter.setShowpoint(ChatDBModel.queryBuyCarNotReadCount(ChatProvider.getDB())
				+ ChatDBModel.queryAnJuNotReadCount(ChatProvider.getDB()) > 0 ? "1" : "0");
		refreshCredit();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		getMenu();
		return view;
	}

	/**
	 * 首页菜单的一级菜单，按上次保存的顺序排列；新的菜单排在后面
	 */
	private List<ChannelItem> getChannels() {
		List<HomeMenuBean> menus = ChatDBModel.queryOneLevelMenu(ChatProvider.getDB());
		List<String> names = new ArrayList<String>();
		for (HomeMenuBean bean : menus) {
			names.add(bean.getNAME());
		}
		List<String> ordered = new ArrayList<String>();
		String saved = SharePreferencesUtils.getHomeGrid(getContext());
		if (!TextUtils.isEmpty(saved)) {
			for (String name : saved.split(",")) {
				if (names.contains(name) && !ordered.contains(name)) {
					ordered.add(name);
				}
			}
		}
		for (String name : names) {
			if (!ordered.contains(name)) {
				ordered.add(name);
			}
		}
		List<ChannelItem> channels = new ArrayList<ChannelItem>();
		for (String name : ordered) {
			ChannelItem item = new ChannelItem();
			item.setName(name);
			channels.add(item);
		}
		return channels;
	}

	/** 菜单里有信用卡专区时显示它的入口 */
	private void refreshCredit() {
		String show = "0";
		for (ChannelItem item : adapter.getChannnelLst()) {
			if ("信用卡专区".equals(item.getName())) {
				show = "1";
			}
		}
		adapter.setShowcredit(show);
	}

	/** 保存入口的顺序 */
	private void saveChannels() {
		StringBuilder sb = new StringBuilder();
		for (ChannelItem item : adapter.getChannnelLst()) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(item.getName());
		}
		SharePreferencesUtils.saveHomeGrid(getContext(), sb.toString());
	}

	/** 取所在省份的首页菜单 */
	private void getMenu() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("provinceId", String.valueOf(GlobalParams.LOCATION_PROVINCE_ID));
		new GetServiceTask<List<HomeMenuBean>>().getServiceDataOther(params,
				"https://www.service-host.example/otos/homeMenu/queryHomeMenu", this, false,
				(Class) Default.class, MENU, new TypeToken<List<HomeMenuBean>>() {
				}.getType());
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MENU:
			List<HomeMenuBean> menus = (List<HomeMenuBean>) obj;
			if (menus == null) {
				return;
			}
			ChatDBModel.deleteHomeMenuTable(ChatProvider.getDB());
			for (HomeMenuBean bean : menus) {
				ChatDBModel.insertHomeMenu(ChatProvider.getDB(), bean);
			}
			if (adapter != null) {
				adapter.setListDate(getChannels());
				refreshCredit();
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = adapter.getItem(position).getName();
		if ("预约服务".equals(name)) {
			UIManager.getInstance().changeFragment(OrderFragment.class, true, null, true);
		} else if ("客户经理查询".equals(name)) {
			startActivity(QueryManagerActivity.class);
		} else if ("贵金属专区".equals(name)) {
			UIManager.getInstance().changeFragment(MetalFragment.class, true, null, true);
		} else if ("外汇专区".equals(name)) {
			UIManager.getInstance().changeFragment(ExchangeFragment.class, true, null);
		} else if ("基金专区".equals(name)) {
			startActivity(FundActivity.class);
		} else if ("理财产品".equals(name)) {
			UIManager.getInstance().changeFragment(MoneyFragment.class, true, null);
		} else if ("保险专区".equals(name)) {
			startActivity(RedAddBaoXianZhuanQuActivity.class);
		} else if ("一卡通".equals(name)) {
			startActivity(CardActivity.class);
		} else if ("证券专区".equals(name)) {
			startActivity(SecuritiesAreaActivity.class);
		} else if ("产品专区".equals(name)) {
			UIManager.getInstance().changeFragment(ProductAreaFragment.class, true, null);
		} else if ("信用卡专区".equals(name)) {
			if ("1".equals(adapter.getShowcredit())) {
				startActivity(CreditActivity.class);
			}
		}
		saveChannels();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CITY && resultCode == RESULT_CITY && data != null) {
			String name = data.getStringExtra("name");
			GlobalParams.LOCATION_CITY_NAME = name;
			GlobalParams.LOCATION_PROVINCE_ID = data.getIntExtra("province", GlobalParams.LOCATION_PROVINCE_ID);
			TitleManager.getInstance().setTitle(name);
			getMenu();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 启动并绑定聊天服务。先绑定新的连接再解除旧的连接，服务一直保持着一个绑定；
	 * 旧的连接在退出登录时已经解除的，解除时的异常忽略
	 */
	private void bindChatService() {
		ServiceConnection old = conn;
		conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				iBackService = IChatService.Stub.asInterface(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				iBackService = null;
			}
		};
		Intent intent = new Intent(getContext(), ChatService.class);
		getContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
		if (old != null) {
			try {
				getContext().unbindService(old);
			} catch (IllegalArgumentException e) {
				// 已经解除
			}
		}
	}

	/**
	 * 把消息交给聊天服务发送，只有发出去的消息才存入本地消息记录
	 * 
	 * @param mode
	 *            0 发给好友（relName、headImg 是好友的），2 发到群（relName 是发送人，groupName 是群名）
	 * @return 是否发送成功
	 */
	public static Boolean sendData(ChatInfo chatInfo, int mode, String relName, String groupName, String headImg) {
		boolean sent = send(chatInfo);
		if (sent) {
			saveLocal(chatInfo, mode, relName, groupName, headImg);
		}
		return sent;
	}

	/**
	 * 发送语音消息：发出去的是语音地址，本地记录的是录音文件的路径，以便本地播放
	 */
	public static Boolean sendDataLocalVoice(ChatInfo chatInfo, int mode, String relName, String groupName,
			String headImg, String sendpath) {
		boolean sent = send(chatInfo);
		if (sent) {
			chatInfo.setVoice(sendpath);
			saveLocal(chatInfo, mode, relName, groupName, headImg);
		}
		return sent;
	}

	/**
	 * 发送消息并返回是否发送成功；消息无论是否发出都存入本地消息记录
	 */
	public static Boolean sendDataWithResult(ChatInfo chatInfo, int mode, String relName, String groupName,
			String headImg) {
		boolean sent = send(chatInfo);
		saveLocal(chatInfo, mode, relName, groupName, headImg);
		return sent;
	}

	private static boolean send(ChatInfo chatInfo) {
		if (iBackService == null || chatInfo == null) {
			return false;
		}
		try {
			return iBackService.sendMessage(new Gson().toJson(chatInfo));
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void saveLocal(ChatInfo chatInfo, int mode, String relName, String groupName, String headImg) {
		Context context = getContext();
		if (context == null || chatInfo == null) {
			return;
		}
		if (mode == 2) {
			ChatDBModel.insertChatGroupCoustomerInfoToDb(context, chatInfo, relName, groupName,
					chatInfo.getSender_id(), headImg, 0);
		} else {
			ChatDBModel.insertChatInfoToDb(context, chatInfo, relName, headImg, 0);
		}
	}
}
