package com.o2o.customer.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.bean.BoutiqueEntity;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.view.UIManager;

import java.util.List;

/**
 * 爆品
 */
public class BoutiqueFragment extends BaseFragment {
	@ViewInject(R.id.lv_boutique)
	private GridView mListView;
	private BoutiqueAdapter adapter;
	private BitmapUtils bitmapUtils;
	private List<BoutiqueEntity> boutiqueList;
    private MessageObserver msgObserver;
    private View layout;
    private boolean isShow;

	@Override
	public void rightClick() {
		
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 43;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_boutique, null);
		ViewUtils.inject(this, view);
		initBitmapUtils();
		init();
		registContentObserver();
		return view;
	}
	
	@Override
	public void onResume() {
		// Coming back to the screen always hides the close icons and redraws any list reloaded by
		// the observer.
		isShow = false;
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	private void init(){
		boutiqueList = ChatDBModel.getBoutiqueList(getContext());
		initImageView();
		adapter = new BoutiqueAdapter();
		mListView.setAdapter(adapter);
	}

    /**
     * 初始化缓存监听
     */
    private void registContentObserver() {
    	if (msgObserver != null) {
    		getContext().getContentResolver().unregisterContentObserver(msgObserver);
    	}
    	msgObserver = new MessageObserver(new Handler());
    	// Passing true also reports changes under descendant URIs of the chat list. onDestroy
    	// unregisters this observer.
    	getContext().getContentResolver().registerContentObserver(ChatProvider.CONTENT_CHAT_LIST_URI,
                true, msgObserver);
    }
    
  //初始化固定图片：添加
    private void initImageView(){
    	layout = View.inflate(getContext(), R.layout.o2o_boutique_item_add, null);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			// Position boutiqueList.size() is the extra trailing tile that opens
    			// DownBoutiqueFragment.
    			if(position == boutiqueList.size()){
    				UIManager.getInstance().changeFragment(DownBoutiqueFragment.class, true, null);
    			}else{
    				BoutiqueEntity boutiqueEntity = boutiqueList.get(position);
    				// Entries named "彩票" show a toast instead of opening their page.
    				if("彩票".equals(boutiqueEntity.getName())){
    					CommonUtil.showToast(getContext(), "接到合作中心通知,彩票暂停提供服务");
    				}else{
    					String url = boutiqueEntity.getUrl();
    					Intent intent = new Intent(getContext(), WebActivity.class);
    					System.out.println("jingping--:"+url);
    					intent.putExtra("url", url);
    					startActivity(intent);
    				}
				}
    		}
    	});
    	mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    		@Override
    		public boolean onItemLongClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			// Returning false on the trailing tile leaves it with no long-click action.
    			if(position == boutiqueList.size()){
    				return false;
    			}
    			// Toggles the close icon on every normal tile at once.
    			isShow = !isShow;
    			adapter.notifyDataSetChanged();
    			return true;
    		}
    	});
    }

	
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}
	
	@Override
	public void onDestroy() {
		getContext().getContentResolver().unregisterContentObserver(msgObserver);
		super.onDestroy();
	}
	
	private class BoutiqueAdapter extends BaseAdapter {
		private static final int TYPE_NORMAL = 0;
        private static final int TYPE_DELETE = 1;
        private static final int TYPE_MAX_COUNT = TYPE_DELETE + 1;
		@Override
		public int getCount() {
			// One more than the list for the trailing tile. With a null list, only that tile is
			// shown.
			return boutiqueList != null ? boutiqueList.size() +1 : 1;
		}
		@Override
		public Object getItem(int position) {
			return boutiqueList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getViewTypeCount() {
			// Two view types keep the trailing tile and normal tiles from being recycled into each
			// other. This ensures a recycled normal view always carries its ViewHolder tag.
			return TYPE_MAX_COUNT;
		}
		@Override
		public int getItemViewType(int position) {
			// The last position uses TYPE_DELETE, which renders the single pre-inflated layout
			// from initImageView.
			return position < boutiqueList.size() ? TYPE_NORMAL : TYPE_DELETE;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder;
			if(convertView != null){
				holder = (ViewHolder) convertView.getTag();
			}else{
				holder = new ViewHolder();
				switch (type) {
				case TYPE_NORMAL:
					convertView = View.inflate(getContext(), R.layout.o2o_boutique_item, null);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
					holder.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
					convertView.setTag(holder);
					break;
				default:
					break;
				}
			}
			switch (type) {
			case TYPE_NORMAL:
				final BoutiqueEntity boutiqueEntity = boutiqueList.get(position);
				holder.tv_name.setText(boutiqueEntity.getName());
				String image_url = boutiqueEntity.getImage();
				holder.iv_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isShow = false;
						// Deletes by id, reloads from the database and hides all close icons
						// before redrawing.
						ChatDBModel.deleteBoutiqueInfoToDb(getContext(), boutiqueEntity.getId());
						boutiqueList = ChatDBModel.getBoutiqueList(getContext());
						adapter.notifyDataSetChanged();
					}
				});
				if(isShow){
					holder.iv_close.setVisibility(View.VISIBLE);
				}else{
					holder.iv_close.setVisibility(View.GONE);
				}
				// getImage returns a path that is appended to the server base.
				bitmapUtils.display(holder.iv_image, "https://www.service.example/otoserve" + image_url);
				break;
			case TYPE_DELETE:
				// Every trailing-tile request returns the same view instance. No holder is filled
				// for it.
				convertView = layout;
				break;
			default:
				break;
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_image,iv_close;
			TextView tv_name;
		}
	}
	
	class MessageObserver extends ContentObserver {
        public MessageObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
        	// Reloads the list only. The grid picks it up on the next notifyDataSetChanged, for
        	// example in onResume.
        	boutiqueList = ChatDBModel.getBoutiqueList(getContext());
            super.onChange(selfChange);
        }
    }
}
