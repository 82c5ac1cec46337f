/*
 * Binds each Opinion in the caller's list to an opinion_list_item row that shows author, content
 * and time; tapping the author name opens PersonalInformationActivity for that user. The adapter
 * reads the list it is given rather than a copy, so the caller's changes appear after
 * notifyDataSetChanged. Click carries the user's values for a single row.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.conversation.PersonalInformationActivity;
import cn.prirotia.shen.commercial.affairs.mode.Opinion;

import com.quavetia.utils.Utils;

import java.util.List;

public class OpinionAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<Opinion> liOpinions;
	private Context mContext;
	public OpinionAdapter(Context context,List<Opinion> liOpinions){
		this.mInflater = LayoutInflater.from(context);
		this.mContext=context;
		this.liOpinions = liOpinions;
	}

	@Override
	public int getCount() {
		return liOpinions.size();
	}

	@Override
	public Object getItem(int position) {
		return liOpinions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is not reused and the holder lasts
		// only for this call.
		ViewHolder holder=new ViewHolder();
		Opinion opinion = liOpinions.get(position);
		convertView = mInflater.inflate(R.layout.opinion_list_item,null);
		RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.opinion_relative);
		// Minimum row height is 30% of the screen width; for example, 1080 px gives 324 px.
		relativeLayout.setMinimumHeight((Utils.getScreenWidth(mContext) * 3)/10);
        holder.name = (TextView)convertView.findViewById(R.id.opinions_author); 
        holder.content = (TextView)convertView.findViewById(R.id.opinion_content);
        holder.time = (TextView)convertView.findViewById(R.id.opinion_time);
        holder.name.setText(opinion.username);
        holder.content.setText(opinion.content);
        holder.time.setText(opinion.time);
        // Each row gets its own listener holding that opinion's user values.
        holder.name.setOnClickListener(new Click(opinion.username,opinion.userid,opinion.userlogo));
        return convertView;
	}
	
	public final class ViewHolder{
		public TextView name;
		public TextView content;
		public TextView time;
	}
	/**
	 * 点击了用户名
	 */
	class Click implements View.OnClickListener{
		public String username;
		public String userid;
		public String userlogo;
		public Click(String username,String userid,String userlogo){
			this.username=username;
			this.userid=userid;
			this.userlogo=userlogo;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// The listener is set only on the author name, so this is the only case.
			case R.id.opinions_author:
				intent=new Intent(mContext,PersonalInformationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("USERID", userid);
				intent.putExtra("USERNAME", username);
				intent.putExtra("TAG", "OPINION");
				// mContext is cast to Activity for the transition, so the adapter must be built
				// with an Activity, as OpinionActivity does.
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			}
		}
	}
}
