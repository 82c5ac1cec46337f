/*
 * Lists Appraise entries, each with an avatar, a name, a time and the appraisal text. Tapping the
 * avatar of another user opens the user-centre screen for that user. Each getView call inflates a
 * new row and fills a local ViewHolder, ignoring convertView and setting no tag. A Clicklistener
 * built per row carries that row's user id into the Intent that starts the screen.
 */
package cn.prirotia.shen.commercial.affairs.information;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Appraise;
import cn.prirotia.shen.commercial.affairs.ui.activity.UserCententActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class InformationAppraiseListAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Appraise> listAppraises;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public InformationAppraiseListAdapter(Context mContext,List<Appraise> listAppraises) {
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.listAppraises = listAppraises;
	}

	@Override
	public int getCount() {
		return listAppraises.size();
	}

	@Override
	public Object getItem(int position) {
		return listAppraises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		Appraise appraise = listAppraises.get(position);
			convertView = mInflater.inflate(R.layout.information_appraise_list_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.information_appraise_list_img);
			// Width and height both use 3/20 of the screen width, giving a square avatar; a width
			// of 1080 gives 162 by 162.
			holder.img.getLayoutParams().width = Utils.getScreenWidth(mContext)*3/20;
			holder.img.getLayoutParams().height = Utils.getScreenWidth(mContext)*3/20;
			holder.name = (TextView)convertView.findViewById(R.id.information_appraise_list_name);
			holder.time = (TextView)convertView.findViewById(R.id.information_appraise_list_time);
			holder.appraise = (TextView)convertView.findViewById(R.id.information_appraise_list_appraise);
			
			imageLoader.displayImage(appraise.getImageUrl(), holder.img,Configs.squareoptions);
			holder.name.setText(appraise.getName());
			holder.time.setText(appraise.getTime());
			holder.appraise.setText(appraise.getAppraisetxt());
			// 只有他人的头像可点击进入用户中心
			if (!appraise.getUserid().equals(Configs.sharedConfigs().sharePreferenceUtil.getUid())) {
				holder.img.setOnClickListener(new Clicklistener(appraise.getUserid(), appraise.getName()));
			}
			
		return convertView;
	}
	
	public final class ViewHolder{
		public ImageView img;
		public TextView name;
		public TextView time;
		public TextView appraise;
	}
	
	class Clicklistener implements View.OnClickListener{

		private String userid,username;
		public Clicklistener(String userid,String username) {
			this.userid = userid;
			this.username = username;
		}
		
		@Override
		public void onClick(View v) {
			// The only view this listener is set on is the avatar, so the case below is the one
			// that runs.
			switch (v.getId()) {
			case R.id.information_appraise_list_img:
				Intent intent = new Intent(mContext, UserCententActivity.class);
				// FLAG_ACTIVITY_NO_USER_ACTION means the current activity does not receive
				// onUserLeaveHint when it is covered by this launch.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("UID", userid);
				mContext.startActivity(intent);
				break;

			default:
				break;
			}
		}
		
	}
}
